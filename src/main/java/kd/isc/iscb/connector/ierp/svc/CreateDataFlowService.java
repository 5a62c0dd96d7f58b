/*
 * Hands the raw data to the event dispatcher under type code "F", for the data flow trigger with
 * the given id, and returns what the dispatch returns.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.connector.self.triggerhandler.EventDispatcher;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class CreateDataFlowService extends AbstractCommandExecutor {
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		long dataFlowTriggerId = D.l(params.get("dataFlowTriggerId"));
		Object data = params.get("data");
		// The data is passed on unchanged, with no check of its shape at this level.
		return EventDispatcher.dispatch("F", dataFlowTriggerId, data);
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
