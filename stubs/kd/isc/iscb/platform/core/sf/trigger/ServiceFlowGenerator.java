// Stand-in for the integration platform's flow instance factory: a waiting instance of a seeded flow.
package kd.isc.iscb.platform.core.sf.trigger;

import kd.isc.iscb.platform.core.EngineRecords;
import kd.isc.iscb.platform.core.cache.data.ServiceFlow;

public class ServiceFlowGenerator {

	public static Object generate(long flowDefId, Object data) {
		ServiceFlow.getById(flowDefId);
		return EngineRecords.add("flowDef", flowDefId, "data", data, "state", "waiting").get("id");
	}
}
