/*
 * Checks the platform-facing commands. It covers data copy triggers found by number or id, flow
 * runs and signals, and script APIs gated on their number. It also covers attachments written,
 * listed and read back in chunks, attachment change events, and a workflow that starts only once
 * per bill.
 */
package kd.isc.iscb.connector.ierp;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PlatformTest extends ConnectorTestBase {

	@Test
	void dataCopyRunsByTriggerNumberOrId() {
		Object execution = ok("command", "CreateDataCopyExecutionService", "trigger", "DC_ORDER", "data", Map.of("a", 1));
		// Trigger number DC_ORDER resolves to id 1024, which the next call passes as the string
		// "1024".
		assertEquals(1024L, get(ok("command", "DataCopyExecutionResultService", "execution", execution), "trigger"));
		Object byId = ok("command", "CreateDataCopyExecutionService", "trigger", "1024", "data", List.of(Map.of("a", 1)));
		assertEquals("started", get(ok("command", "DataCopyExecutionResultService", "execution", byId), "state"));
		// data is accepted as a map or a list; a plain string fails with "data = x" in the
		// message.
		assertTrue(fails("command", "CreateDataCopyExecutionService", "trigger", "1024", "data", "x").contains("data = x"));
		assertEquals("finished", get(ok("command", "syncExecuteTriggerService", "trigger_number", "DC_ORDER", "params", Map.of()), "state"));
		assertEquals(Map.of("url", "u"), get(ok("command", "StartTriggerService", "trigger_number", "DC_ORDER", "callback", Map.of("url", "u")), "callback"));
	}

	@Test
	void flowsRunWithTheirInputsAndInstancesTakeSignals() {
		assertEquals(Arrays.asList(null, 2), ok("command", "ExecuteFlowService", "flowDefNum", "SF_A", "data", Map.of("b", 2, "c", 3)));
		Object inst = ok("command", "CreateFlowInstService", "flowDef", 7, "data", "d");
		assertEquals("go", get(ok("command", "SignalFlowInstService", "flowInst", inst, "data", "go"), "signal"));
		// An unknown instance id, -1, fails and the message names it.
		assertTrue(fails("command", "SignalFlowInstService", "flowInst", -1).contains("-1"));
		ok("command", "StartFlowService", "flowDefNum", "SF_A", "data", Map.of());
		assertEquals("F", get(ok("command", "CreateDataFlowService", "dataFlowTriggerId", 3, "data", 1), "triggerType"));
		assertEquals("E", get(ok("command", "EventHandleService", "triggerType", "E", "triggerId", 3), "triggerType"));
		assertEquals(5L, get(ok("command", "CallApiService", "apiTriggerId", 5), "apiTrigger"));
	}

	@Test
	void scriptApisRunOnlyWhenTheirNumberIsOpen() {
		// API fails mentioning _FOR_EAS. NO_FOR_EAS also fails, naming itself, even though it ends
		// with that suffix. Only API_FOR_EAS runs.
		assertTrue(fails("command", "CallScriptApiService", "number", "API").contains("_FOR_EAS"));
		assertTrue(fails("command", "CallScriptApiService", "number", "NO_FOR_EAS").contains("NO_FOR_EAS"));
		assertEquals("me", get(ok("command", "CallScriptApiService", "number", "API_FOR_EAS", "caller", "me"), "caller"));
	}

	@Test
	void attachmentsAreStoredListedAndReadBack() {
		// Hex 6869 is two bytes, so the listed size is 2 and reading the file back gives the same
		// hex.
		Object url = result("command", "write_attachment", "fileInfo", Map.of("entity", "t_demo", "id", 1, "name", "a.txt"), "data", "6869");
		assertEquals(List.of(Map.of("name", "a.txt", "srcUrl", url, "size", 2)), result("command", "retrieve_attachment_list", "entity", "t_demo", "id", 1));
		assertEquals("6869", ((JSONObject) result("command", "retrieve_attachment", "fileInfo", Map.of("srcUrl", url))).get("data"));
		// 4 MiB plus one byte is read back as a first chunk with more true and then a last chunk
		// of length 1, so here a chunk holds 4 MiB.
		result("command", "write_attachment", "fileInfo", Map.of("entity", "t_demo", "id", 2, "name", "big"), "data", "00".repeat(4 * 1024 * 1024 + 1));
		Object id = ok("command", "retrieve_attachment", "fileInfo", Map.of("srcUrl", "t_demo/2/big"));
		assertEquals(true, ((JSONObject) ok("command", "get_result", "id", id)).get("more"));
		assertEquals(1, ((JSONObject) ok("command", "get_result", "id", id)).getJSONObject("data").get("length"));
		// t_head_line has no WRITE permit, so the write is refused before any file is stored.
		assertTrue(fails("command", "write_attachment", "fileInfo", Map.of("entity", "t_head_line", "id", 1, "name", "a"), "data", "00").contains("WRITE"));
		result("command", "attach_events", "entity", "t_demo", "events", List.of("attachment_changed"));
		// attachment_changed queues an event whose data is the same listing that
		// retrieve_attachment_list gives.
		assertEquals(1, result("command", "attachment_changed", "entity", "t_demo", "id", 1));
		List<?> events = (List<?>) ok("command", "PublishEntityEventDataService");
		assertEquals(List.of(Map.of("name", "a.txt", "srcUrl", url, "size", 2)), ((Map<?, ?>) events.get(0)).get("data"));
	}

	@Test
	void workflowStartsOncePerBill() {
		assertEquals("running", get(ok("command", "InitiateWorkflow", "entity", "t_demo", "id", 1), "state"));
		assertEquals("running", get(ok("command", "GetWorkflowState", "entity", "t_demo", "id", 1), "state"));
		Map<?, ?> states = (Map<?, ?>) ok("command", "QueryWorkflowState", "entity", "t_demo", "ids", List.of(1, 2));
		// Id 2 has no process, so its entry is null; ids come back as string keys.
		assertNull(states.get("2"));
		assertEquals("running", ((Map<?, ?>) states.get("1")).get("state"));
		// A second start for bill 1 fails with a message naming the entity.
		assertTrue(fails("command", "InitiateWorkflow", "entity", "t_demo", "id", 1).contains("t_demo"));
	}
}
