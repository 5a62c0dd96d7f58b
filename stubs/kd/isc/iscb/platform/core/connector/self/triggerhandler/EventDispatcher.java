// Stand-in for the integration platform's trigger dispatch: records the event.
package kd.isc.iscb.platform.core.connector.self.triggerhandler;

import kd.isc.iscb.platform.core.EngineRecords;

public class EventDispatcher {

	public static Object dispatch(String triggerType, long triggerId, Object data) {
		return EngineRecords.add("triggerType", triggerType, "trigger", triggerId, "data", data);
	}
}
