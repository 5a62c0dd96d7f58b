/*
 * Removes an entity's event bindings for one hub and returns the number of rows deleted. When no
 * binding remains for the entity under any hub, the entity is unregistered. The account's binding
 * cache is then rebuilt.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.tx.TX;
import kd.isc.iscb.platform.core.connector.self.EventRegister;
import kd.isc.iscb.util.connector.EventBindingCache;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class DetachEventsService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String iscHub = D.s(params.get("isc_hub"));
		String entity = D.s(params.get("entity"));
		Connection cn = TX.getConnection("ISCB", false);
		try {
			// All events of the entity for this hub go at once; a null hub matches the rows stored
			// with a null hub.
			int removed = DbUtil.executeUpdate(cn, "DELETE FROM T_ISCB_CON_EVT_BND WHERE fentity = ? AND fisc_hub IS NOT DISTINCT FROM ?", Arrays.asList(entity, iscHub), null);
			// This runs after the delete, so bindings held by other hubs keep the entity
			// registered.
			if (DbUtil.executeRow(cn, "SELECT fid FROM T_ISCB_CON_EVT_BND WHERE fentity = ?", Collections.singletonList(entity), null) == null) {
				EventRegister.unRegister(cn, entity);
			}
			EventBindingCache.init(RequestContext.get().getAccountId(), cn);
			return removed;
		} finally {
			DbUtil.close(cn, true);
		}
	}

	@Override
	public String getCommand() {
		return "detach_events";
	}
}
