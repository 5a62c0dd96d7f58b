/*
 * Binds a set of events on one entity to an ISC hub. After a read permission check, it inserts one
 * binding row for each event not yet bound. It then registers the entity and rebuilds the
 * account's binding cache, and returns how many rows were added.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.tx.TX;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.platform.core.connector.self.EventRegister;
import kd.isc.iscb.util.connector.EventBindingCache;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class AttachEventsService extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String iscHub = D.s(params.get("isc_hub"));
		String entity = D.s(params.get("entity"));
		IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.READ);
		List<String> events = (List<String>) params.get("events");
		Connection cn = TX.getConnection("ISCB", false);
		try {
			int added = 0;
			for (String event : events) {
				List<Object> args = Arrays.asList(entity, event, iscHub);
				// IS NOT DISTINCT FROM also matches a null hub, so existing bindings without a hub
				// are found and not duplicated.
				if (DbUtil.executeRow(cn, "SELECT fid FROM T_ISCB_CON_EVT_BND WHERE fentity = ? AND fevent = ? AND fisc_hub IS NOT DISTINCT FROM ?", args, null) == null) {
					added += DbUtil.executeUpdate(cn, "INSERT INTO T_ISCB_CON_EVT_BND (fentity, fevent, fisc_hub) VALUES (?, ?, ?)", args, null);
				}
			}
			// Registration and the cache rebuild run even when nothing was added. They use the
			// same connection, so they see the rows inserted above.
			EventRegister.register(cn, entity);
			EventBindingCache.init(RequestContext.get().getAccountId(), cn);
			return added;
		} finally {
			DbUtil.close(cn, true);
		}
	}

	@Override
	public String getCommand() {
		return "attach_events";
	}
}
