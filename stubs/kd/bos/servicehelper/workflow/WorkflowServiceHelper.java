// Stand-in for the host platform's workflow engine: one process record per bill, kept in memory.
package kd.bos.servicehelper.workflow;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class WorkflowServiceHelper {
	private static final Map<String, Map<String, Object>> PROCESSES = new ConcurrentHashMap<>();
	private static final AtomicLong IDS = new AtomicLong();

	public static Map<String, Object> getProcess(String entity, String billId) {
		return PROCESSES.get(entity + "/" + billId);
	}

	public static Map<String, Object> start(String entity, String billId) {
		Map<String, Object> process = new HashMap<>();
		process.put("processId", IDS.incrementAndGet());
		process.put("state", "running");
		PROCESSES.put(entity + "/" + billId, process);
		return process;
	}
}
