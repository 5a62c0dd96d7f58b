// Stand-in for the integration platform's per-thread data-source pool.
package kd.isc.iscb.platform.core.sf.res;

public class DataSourceResource {
	private static final ThreadLocal<Boolean> POOL = new ThreadLocal<>();

	public static void createConnectionPool() {
		POOL.set(Boolean.TRUE);
	}

	public static void disposeConnectionPool() {
		POOL.remove();
	}

	public static boolean hasConnectionPool() {
		return POOL.get() != null;
	}
}
