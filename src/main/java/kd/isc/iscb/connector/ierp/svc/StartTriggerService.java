/*
 * Connector command that runs a data-copy trigger, chosen by number, through
 * DataCopyOpenApi.doCopy with the request's params and callback maps, and answers synchronously
 * with that result.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.dc.DataCopyOpenApi;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class StartTriggerService extends AbstractCommandExecutor {

	@Override
	@SuppressWarnings("unchecked")
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String trigger_number = D.s(params.get("trigger_number"));
		Map<String, Object> execute_params = (Map<String, Object>)params.get("params");
		Map<String, Object> callback = (Map<String, Object>)params.get("callback");
		return DataCopyOpenApi.doCopy(trigger_number, execute_params, callback);
	}

	@Override
	public String getCommand() {
		// The command name is the simple class name, StartTriggerService, so renaming the class
		// changes the command that clients must send.
		return this.getClass().getSimpleName();
	}
	
	@Override
	public boolean isSync() {
		return true; 
	}

}
