/*
 * Queues an event on an entity for every hub bound to it. The command checks write permission, but
 * the static raise does not, and the attachment change command also calls raise. Hub lists come
 * from the account's binding cache, which the attach and detach commands rebuild.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.tx.TX;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.EventBindingCache;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Json;

public class RaiseEventService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.WRITE);
		return raise(entity, D.s(params.get("event")), params.get("data"));
	}

	public static int raise(String entity, String event, Object data) {
		// With no bound hub the list is empty, nothing is written and 0 is returned.
		List<String> hubs = EventBindingCache.getHubs(RequestContext.get().getAccountId(), entity, event);
		Connection cn = TX.getConnection("ISCB", false);
		try {
			for (String iscHub : hubs) {
				// Each hub gets its own waiting row, with the data stored as JSON text, so each
				// hub receives its own copy.
				DbUtil.executeUpdate(cn, "INSERT INTO T_ISCB_CON_EVT_QUE (fentity, fevent, fdata, fisc_hub, fstate) VALUES (?, ?, ?, ?, 'W')",
						Arrays.asList(entity, event, Json.toString(data), iscHub), null);
			}
			// Returns the hub count, which equals the number of rows inserted.
			return hubs.size();
		} finally {
			DbUtil.close(cn, true);
		}
	}

	@Override
	public String getCommand() {
		return "raise_event";
	}
}
