// Stand-in for the integration platform's script engine: runs only inside a data-source pool and records the call.
package kd.isc.iscb.platform.core.apic;

import java.util.Map;

import kd.isc.iscb.platform.core.EngineRecords;
import kd.isc.iscb.platform.core.sf.res.DataSourceResource;

public class IscApicUtil {

	public static Object invoke(ScriptApiMeta api, Map<String, Object> params, String caller) {
		if (!DataSourceResource.hasConnectionPool()) {
			throw new IllegalStateException("no data-source pool for script API " + api.number);
		}
		return EngineRecords.add("api", api.number, "params", params, "caller", caller);
	}
}
