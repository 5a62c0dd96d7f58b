/*
 * Calls a named service through the "self" database type's connection factory, on the connector
 * context's JDBC connection. It forwards the args map and an optional proxy_user. The caller must
 * first pass a WRITE permission check on that service name.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.platform.core.connector.ConnectionWrapper;
import kd.isc.iscb.platform.core.connector.DatabaseType;
import kd.isc.iscb.platform.core.connector.JdbcConnectionWrapper;
import kd.isc.iscb.platform.core.connector.self.SelfConnectionFactory;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class CallService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String service = D.s(params.get("service"));
		// The permission check comes first, so an unauthorised service name fails before the
		// factory or the connection wrapper are touched.
		IerpConnectorUtil.checkPermission(ctx, service, ConnectorContext.Operation.WRITE);
		@SuppressWarnings("unchecked")
		Map<String, Object> args = (Map<String, Object>) params.get("args");
		String proxy_user = D.s(params.get("proxy_user"));
		// This assumes the "self" entry is a SelfConnectionFactory, and any other registration
		// would fail this cast.
		SelfConnectionFactory factory = (SelfConnectionFactory) DatabaseType.get("self");
		// try-with-resources closes the wrapper once callService returns or throws.
		try (ConnectionWrapper cn = new JdbcConnectionWrapper(ctx.getConnection(), factory, null);) {
			return factory.callService(cn, service, args, proxy_user);
		}
	}

	@Override
	public String getCommand() {
		return "call_service";
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
