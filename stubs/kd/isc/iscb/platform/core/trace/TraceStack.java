// Stand-in for the integration platform's tracing: runs the task.
package kd.isc.iscb.platform.core.trace;

import kd.isc.iscb.util.trace.TraceTask;

public class TraceStack {

	public static Object traceCallback(String label, TraceTask task) {
		return task.invoke();
	}
}
