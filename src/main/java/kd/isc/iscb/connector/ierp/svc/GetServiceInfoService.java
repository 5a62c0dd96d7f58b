/*
 * Returns the parameters that the self connection factory holds for a named service. getParams is
 * shared with the batch variant, so both resolve services the same way.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.connector.DatabaseType;
import kd.isc.iscb.platform.core.connector.self.SelfConnectionFactory;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class GetServiceInfoService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		return getParams(D.s(params.get("service")));
	}

	static Object getParams(String service) {
		// The cast requires the "self" database type to be a SelfConnectionFactory; otherwise a
		// ClassCastException is thrown.
		return ((SelfConnectionFactory) DatabaseType.get("self")).getServiceParams(service);
	}

	@Override
	public String getCommand() {
		return "get_service_info";
	}
}
