/*
 * Command that passes the request's "data" to the data handler named in its "handler" parameter
 * and returns whatever that handler yields; no permission check is made here.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.connector.self.DataHandlers;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class CallDataHandlerService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		return DataHandlers.handle(D.s(params.get("handler")), params.get("data"));
	}

	@Override
	public String getCommand() {
		return "call_data_handler";
	}
}
