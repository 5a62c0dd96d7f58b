// Stand-in for the connector SDK's result sink of an asynchronous command.
package kd.isc.iscb.util.connector.server;

public interface Returns {

	String getId();

	void setResult(Object result, boolean more);
}
