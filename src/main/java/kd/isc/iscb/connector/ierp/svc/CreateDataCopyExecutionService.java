/*
 * Starts a data copy execution for a trigger. The trigger is given either as a numeric id or as a
 * number that is resolved to an id through t_isc_data_copy_trigger. The data must be a single Map
 * record or a List of records, and the start call returns its Long result to the caller.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.sql.Types;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.isc.iscb.platform.core.dc.DataCopyOpenApi;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class CreateDataCopyExecutionService extends AbstractCommandExecutor {

	@Override
	public String getCommand() {
		return this.getClass().getSimpleName();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected Long exec(ConnectorContext ctx, Map<String, Object> params) {
		// The trigger parameter arrives as a string form, so one field can carry either kind of
		// identifier.
		String s = D.s(params.get("trigger"));
		long trigger;
		// A value accepted by D.isLong, such as "1001", is used as the id directly. Anything else,
		// such as "DC_ORDER", goes to the FNUMBER lookup.
		if (D.isLong(s)) {
			trigger = D.l(s);
		} else {
			// A separate ISCB connection serves the lookup, and finally closes it even when the
			// query throws.
			Connection cn = TX.getConnection("ISCB", true);
			try {
				String sql = "SELECT FID FROM t_isc_data_copy_trigger WHERE FNUMBER=?";
				// The number is bound as a VARCHAR parameter rather than concatenated into the
				// SQL.
				Object id = DbUtil.executeScalar(cn, sql, Collections.singletonList(s), Collections.singletonList(Types.VARCHAR));
				trigger = D.l(id);
			} finally {
				DbUtil.close(cn);
			}
		}
		Object data = params.get("data");
		// A Map starts the copy with one record and a List with many. Any other type, null
		// included, throws IllegalArgumentException with the offending value in the message.
		if (data instanceof Map<?, ?>) {
			return DataCopyOpenApi.start(trigger, (Map) data);
		} else if (data instanceof List<?>) {
			return DataCopyOpenApi.start(trigger, (List) data);
		} else {
			throw new IllegalArgumentException(String.format(ResManager.loadKDString("数据格式不符合要求。data = %s",
					"CreateDataCopyExecutionService_0", "isc-iscb-connector-ierp"), data));
		}
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
