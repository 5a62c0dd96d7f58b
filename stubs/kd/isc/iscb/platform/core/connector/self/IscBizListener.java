// Stand-in for the integration platform's business event listener: loads the account's event bindings.
package kd.isc.iscb.platform.core.connector.self;

import java.sql.Connection;

import kd.bos.context.RequestContext;
import kd.bos.db.tx.TX;
import kd.isc.iscb.util.connector.EventBindingCache;
import kd.isc.iscb.util.db.DbUtil;

public class IscBizListener {

	public static void init() {
		Connection cn = TX.getConnection("ISCB", true);
		try {
			EventBindingCache.init(RequestContext.get().getAccountId(), cn);
		} finally {
			DbUtil.close(cn);
		}
	}
}
