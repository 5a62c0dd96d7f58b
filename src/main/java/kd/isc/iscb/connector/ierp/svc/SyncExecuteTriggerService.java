/*
 * Connector command that runs a data-copy trigger by number through DataCopyOpenApi.syncExecute
 * with the request's params map and returns that result; unlike the start-trigger command it
 * passes no callback map.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.dc.DataCopyOpenApi;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class SyncExecuteTriggerService extends AbstractCommandExecutor {

	@Override
	@SuppressWarnings("unchecked")
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String trigger_number = D.s(params.get("trigger_number"));
		Map<String, Object> execute_params = (Map<String, Object>)params.get("params");
		return DataCopyOpenApi.syncExecute(trigger_number, execute_params);
	}

	@Override
	public String getCommand() {
		// This command name starts with a lower-case letter, unlike the class name.
		return "syncExecuteTriggerService";
	}
	
	@Override
	public boolean isSync() {
		return true; 
	}

}
