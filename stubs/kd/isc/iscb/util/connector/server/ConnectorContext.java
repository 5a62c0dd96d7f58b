// Stand-in for the connector SDK's command context.
package kd.isc.iscb.util.connector.server;

import java.sql.Connection;
import java.util.Map;

public interface ConnectorContext {

	enum Operation {
		READ, WRITE
	}

	String getKey();

	Connection getConnection();

	void dispose(Connection cn);

	void logger(String message, Throwable error);

	void logger(String command, String sql, Map<String, Object> params);

	boolean isValid(String meta, Operation op);

	Returns createReturns(String command);

	Object getResult(String id);

	void removeResult(String id);
}
