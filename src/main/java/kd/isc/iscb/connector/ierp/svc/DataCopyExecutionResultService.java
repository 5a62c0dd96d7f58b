/*
 * Synchronous command that returns the data-copy execution identified by the request's "execution"
 * parameter.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.dc.DataCopyOpenApi;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class DataCopyExecutionResultService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		return DataCopyOpenApi.getExecution(D.l(params.get("execution")));
	}

	@Override
	public String getCommand() {
		// The command name is the class's simple name, so renaming the class changes the command.
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
