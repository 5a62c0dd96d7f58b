/*
 * Raises an "attachment_changed" event on an entity to every bound hub. The event carries the
 * current attachment list of the record given by "id", and the command returns the number of hubs.
 */
package kd.isc.iscb.connector.ierp.svc.attach;

import java.util.Map;

import kd.isc.iscb.connector.ierp.svc.RaiseEventService;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class AttachmentChangedService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		// This goes through the static raise, so no write permission check is made here.
		return RaiseEventService.raise(entity, "attachment_changed", AttachmentListRetrieveService.list(entity, D.s(params.get("id"))));
	}

	@Override
	public String getCommand() {
		return "attachment_changed";
	}
}
