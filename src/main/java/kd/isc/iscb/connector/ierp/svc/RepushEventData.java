/*
 * Puts sent events for one hub back in the waiting state so the publish command returns them
 * again, and returns how many rows changed.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class RepushEventData extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String iscHub = D.s(params.get("isc_hub"));
		Connection cn = TX.getConnection("ISCB", false);
		try {
			int count = 0;
			for (Object id : (List<Object>) params.get("ids")) {
				// Only rows in state S that belong to this hub change. Ids that are unknown,
				// already waiting or owned by another hub add nothing to the count.
				count += DbUtil.executeUpdate(cn, "UPDATE T_ISCB_CON_EVT_QUE SET fstate = 'W' WHERE fid = ? AND fisc_hub IS NOT DISTINCT FROM ? AND fstate = 'S'",
						Arrays.asList(D.l(id), iscHub), null);
			}
			return count;
		} finally {
			DbUtil.close(cn, true);
		}
	}

	@Override
	public String getCommand() {
		return "repush_event_data";
	}
}
