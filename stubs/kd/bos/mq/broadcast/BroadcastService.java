// Stand-in for the host platform's cluster broadcast: a cluster of this one node, calling the public static method here.
package kd.bos.mq.broadcast;

import java.lang.reflect.Method;

public class BroadcastService {

	public static void broadcastMessageWithApp(String app, String className, String method, Object[] args) {
		try {
			for (Method m : Class.forName(className).getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					m.invoke(null, args);
					return;
				}
			}
			throw new NoSuchMethodException(className + "." + method);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
