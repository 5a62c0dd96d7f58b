// Stand-in for the integration platform's context helpers; tenant properties are JVM system properties.
package kd.isc.iscb.platform.core.util;

import kd.bos.context.RequestContext;

public class ContextUtil {

	public static String getTenantProperty(String name) {
		return System.getProperty(name);
	}

	public static RequestContext createRequestContext(String account, String tenant) {
		return new RequestContext(account, tenant, null);
	}
}
