// Stand-in for the host platform's per-thread request context.
package kd.bos.context;

public record RequestContext(String getAccountId, String getTenantId, String getUser) {
	static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();

	public static RequestContext get() {
		return CURRENT.get();
	}
}
