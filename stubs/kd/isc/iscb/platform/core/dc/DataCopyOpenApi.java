// Stand-in for the integration platform's data copy engine: checks the trigger in t_isc_data_copy_trigger and records the execution.
package kd.isc.iscb.platform.core.dc;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.isc.iscb.platform.core.EngineRecords;

public class DataCopyOpenApi {

	public static Long start(long trigger, Map<String, Object> data) {
		return start(trigger, Collections.singletonList(data));
	}

	public static Long start(long trigger, List<Map<String, Object>> data) {
		EngineRecords.require("data copy trigger", "SELECT fid FROM t_isc_data_copy_trigger WHERE fid = ?", trigger);
		return (Long) EngineRecords.add("trigger", trigger, "data", data, "state", "started").get("id");
	}

	public static Object syncExecute(String triggerNumber, Map<String, Object> params) {
		return EngineRecords.add("trigger", byNumber(triggerNumber), "params", params, "state", "finished");
	}

	public static Map<String, Object> doCopy(String triggerNumber, Map<String, Object> params, Map<String, Object> callback) {
		return EngineRecords.add("trigger", byNumber(triggerNumber), "params", params, "callback", callback, "state", "started");
	}

	public static Map<String, Object> getExecution(long id) {
		return EngineRecords.get(id);
	}

	private static Object byNumber(String number) {
		return EngineRecords.require("data copy trigger", "SELECT fid FROM t_isc_data_copy_trigger WHERE fnumber = ?", number).get("fid");
	}
}
