// Stand-in for the host's services: seeded in t_isc_service (name, params "a,b"); a call is checked and recorded.
package kd.isc.iscb.platform.core.connector.self;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.isc.iscb.platform.core.EngineRecords;
import kd.isc.iscb.platform.core.connector.ConnectionWrapper;
import kd.isc.iscb.util.dt.D;

public class SelfConnectionFactory {
	public static final SelfConnectionFactory INSTANCE = new SelfConnectionFactory();

	public Object callService(ConnectionWrapper cn, String service, Map<String, Object> args, String proxyUser) {
		getServiceParams(service);
		return EngineRecords.add("service", service, "args", args, "user", proxyUser);
	}

	public List<String> getServiceParams(String service) {
		String params = D.s(EngineRecords.require("service", "SELECT params FROM t_isc_service WHERE name = ?", service).get("params"));
		return params == null ? List.of() : Arrays.asList(params.split(","));
	}
}
