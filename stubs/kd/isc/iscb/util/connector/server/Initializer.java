// Stand-in for the connector SDK's start-up hook.
package kd.isc.iscb.util.connector.server;

public interface Initializer {

	void init(String datacenter);
}
