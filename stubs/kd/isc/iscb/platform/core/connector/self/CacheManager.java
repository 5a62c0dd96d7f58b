// Stand-in for the integration platform's caches: drops the account's event bindings.
package kd.isc.iscb.platform.core.connector.self;

import kd.bos.context.RequestContext;
import kd.isc.iscb.util.connector.EventBindingCache;

public class CacheManager {

	public static void removeEventCache(RequestContext ctx) {
		EventBindingCache.remove(ctx.getAccountId());
	}
}
