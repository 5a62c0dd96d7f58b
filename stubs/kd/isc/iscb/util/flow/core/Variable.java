// Stand-in for the connector SDK's flow variable.
package kd.isc.iscb.util.flow.core;

public interface Variable {

	String getName();
}
