// Stand-in for the host platform's context switch: makes a context current on this thread.
package kd.bos.context;

public class RequestContextCreator {

	public static void restoreForMQ(RequestContext ctx) {
		RequestContext.CURRENT.set(ctx);
	}
}
