// Stand-in for the integration platform's data handlers: records the call.
package kd.isc.iscb.platform.core.connector.self;

import kd.isc.iscb.platform.core.EngineRecords;

public class DataHandlers {

	public static Object handle(String handler, Object data) {
		return EngineRecords.add("handler", handler, "data", data);
	}
}
