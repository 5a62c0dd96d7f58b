// Stand-in for the connector SDK's traced task.
package kd.isc.iscb.util.trace;

public interface TraceTask {

	Object invoke();
}
