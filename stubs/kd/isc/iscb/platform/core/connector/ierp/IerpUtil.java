// Stand-in for the integration platform's account key: "account,tenant" of the current context.
package kd.isc.iscb.platform.core.connector.ierp;

import kd.bos.context.RequestContext;

public class IerpUtil {

	public static String getAccountKey() {
		RequestContext ctx = RequestContext.get();
		return ctx.getAccountId() + "," + ctx.getTenantId();
	}
}
