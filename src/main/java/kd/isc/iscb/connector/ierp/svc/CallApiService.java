/*
 * Runs the API event trigger whose id comes in apiTriggerId, passing the raw data value, and
 * returns the trigger's result.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.api.ApiEventTriggerUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class CallApiService extends AbstractCommandExecutor {
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		long apiTriggerId = D.l(params.get("apiTriggerId"));
		Object data = params.get("data");
		return ApiEventTriggerUtil.invoke(apiTriggerId, data);
	}

	@Override
	public String getCommand() {
		// The command name is the simple class name, "CallApiService", so renaming the class
		// changes the command that callers must send.
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean isSync() {
		// true marks the command as run synchronously, with the trigger result handed back
		// directly.
		return true;
	}
}
