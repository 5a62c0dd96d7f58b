// Stand-in for the integration platform's connection wrapper.
package kd.isc.iscb.platform.core.connector;

public interface ConnectionWrapper extends AutoCloseable {

	@Override
	void close();
}
