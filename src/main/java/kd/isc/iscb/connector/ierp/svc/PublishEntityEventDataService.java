/*
 * Hands one hub's waiting queued events to the caller. It selects rows in state W in id order,
 * marks each one S, and returns them with their data parsed from JSON. A null hub matches rows
 * queued without a hub. The repush command can make sent rows wait again.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Json;

public class PublishEntityEventDataService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String iscHub = D.s(params.get("isc_hub"));
		Connection cn = TX.getConnection("ISCB", false);
		try {
			List<DataRow> rows = DbUtil.executeList(cn, "SELECT fid id, fentity entity, fevent event, fdata data FROM T_ISCB_CON_EVT_QUE WHERE fisc_hub IS NOT DISTINCT FROM ? AND fstate = 'W' ORDER BY fid",
					Collections.singletonList(iscHub), null);
			for (DataRow row : rows) {
				// Each row is marked S as it is read, so the next call does not return it again.
				DbUtil.executeUpdate(cn, "UPDATE T_ISCB_CON_EVT_QUE SET fstate = 'S' WHERE fid = ?", Collections.singletonList(row.get("id")), null);
				// In the returned row, the stored JSON text is replaced by the parsed object.
				row.put("data", Json.toObject(D.s(row.get("data"))));
			}
			return rows;
		} finally {
			DbUtil.close(cn, true);
		}
	}

	@Override
	public String getCommand() {
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
