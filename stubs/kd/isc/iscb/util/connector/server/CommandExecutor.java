// Stand-in for the connector SDK's command executor.
package kd.isc.iscb.util.connector.server;

import java.util.Map;

public interface CommandExecutor {

	void exec(ConnectorContext ctx, Map<String, Object> params, Returns returns);

	String getCommand();

	boolean isSync();
}
