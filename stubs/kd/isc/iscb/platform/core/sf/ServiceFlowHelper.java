// Stand-in for the integration platform's flow engine: records runs and instances of seeded flows.
package kd.isc.iscb.platform.core.sf;

import java.util.List;
import java.util.Map;

import kd.isc.iscb.platform.core.EngineRecords;
import kd.isc.iscb.platform.core.cache.data.ServiceFlow;
import kd.isc.iscb.util.except.IscBizException;

public class ServiceFlowHelper {

	public static Object execute(String number, List<Object> inputs, boolean needProcId) {
		ServiceFlow.getByNumber(number);
		Map<String, Object> run = EngineRecords.add("flow", number, "inputs", inputs, "state", "finished");
		return needProcId ? run : run.get("inputs");
	}

	public static Object start(String number, Map<String, Object> data) {
		ServiceFlow.getByNumber(number);
		return EngineRecords.add("flow", number, "data", data, "state", "running").get("id");
	}

	public static Map<String, Object> signal(long instance, Object data) {
		Map<String, Object> inst = EngineRecords.get(instance);
		if (inst == null || !inst.containsKey("flowDef")) {
			throw new IscBizException("no flow instance " + instance);
		}
		inst.put("signal", data);
		inst.put("state", "running");
		return inst;
	}
}
