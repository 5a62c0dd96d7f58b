/*
 * Batch form of the service info command. It looks up the parameters for each name in the
 * "services" list and returns them keyed by service name.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;

public class GetServiceInfoServiceX extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		Map<String, Object> infos = new HashMap<>();
		for (String service : (List<String>) params.get("services")) {
			// A name listed twice is looked up twice but stored once.
			infos.put(service, GetServiceInfoService.getParams(service));
		}
		return infos;
	}

	@Override
	public String getCommand() {
		return "get_service_info_x";
	}
}
