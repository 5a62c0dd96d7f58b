// Stand-in for the integration platform's API triggers: records the call.
package kd.isc.iscb.platform.core.api;

import kd.isc.iscb.platform.core.EngineRecords;

public class ApiEventTriggerUtil {

	public static Object invoke(long apiTriggerId, Object data) {
		return EngineRecords.add("apiTrigger", apiTriggerId, "data", data);
	}
}
