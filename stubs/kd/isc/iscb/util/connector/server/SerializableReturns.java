// Stand-in for the connector SDK's returns that keep each chunk serialized in memory.
package kd.isc.iscb.util.connector.server;

import java.util.UUID;

public class SerializableReturns implements Returns {
	private final String id = UUID.randomUUID().toString();

	public SerializableReturns(ConnectorContext ctx) {
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setResult(Object result, boolean more) {
		SerializableResultManager.addChunk(id, result, more);
	}
}
