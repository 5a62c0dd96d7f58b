// Stand-in for the connector SDK's executor base: one result, asynchronous unless isSync is overridden.
package kd.isc.iscb.util.connector.server;

import java.util.Map;

public abstract class AbstractCommandExecutor implements CommandExecutor {

	protected abstract Object exec(ConnectorContext ctx, Map<String, Object> params);

	@Override
	public void exec(ConnectorContext ctx, Map<String, Object> params, Returns returns) {
		returns.setResult(exec(ctx, params), false);
	}

	@Override
	public boolean isSync() {
		return false;
	}
}
