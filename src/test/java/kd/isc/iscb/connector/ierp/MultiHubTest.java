/*
 * Runs with multi-hub support turned on for the ierp data center, so deployments, permits and
 * event queues are kept per isc_hub value. The first test shows that hub A's permits and undeploy
 * leave hub B alone. The second shows that events raised for A queue only for A, can be re-pushed,
 * and need READ once A is in CUSTOM mode.
 */
package kd.isc.iscb.connector.ierp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.isc.iscb.platform.core.connector.self.EventRegister;

class MultiHubTest extends ConnectorTestBase {
	static final long now = System.currentTimeMillis();

	@BeforeAll
	static void multiHub() {
		// The base class's BeforeAll runs before this one. The property stays set for any later
		// test class in the same JVM.
		System.setProperty("isc_support_multi_hub_dc_list", "ierp");
	}

	@Test
	void eachHubHasItsOwnSettings() {
		result(deploy("CUSTOM", now, "isc_hub", "A"));
		result(deploy("PUBLIC", now, "isc_hub", "B"));
		// With several hubs deployed, push_permission without isc_hub fails and names the missing
		// key.
		assertTrue(fails("command", "push_permission", "origin_data", "{}").contains("isc_hub"));
		result("command", "push_permission", "isc_hub", "A", "origin_data", "{\"t_demo\":\"R\"}");
		result("command", "retrieve_data", "entity", "t_demo", "isc_hub", "A");
		fails("command", "retrieve_data", "entity", "t_demo");
		Object[] save = { "command", "do_biz_action", "entity", "t_demo", "action", "save", "data", Map.of("number", "M1"), "isc_hub", "A" };
		fails(save);
		// The save passes only after hub A's permit row is changed to RW directly in the table.
		sql("UPDATE T_ISC_HUB_PERMIT SET fpermit = 'RW' WHERE fisc_hub = 'A'");
		assertEquals(true, ok("command", "test", "isc_hub", "A"));
		result(save);
		result(deploy(null, 0, "command", "remote_undeploy", "isc_hub", "A"));
		fails(save);
		result("command", "retrieve_data", "entity", "t_demo", "isc_hub", "B");
	}

	@Test
	void eventsQueueForTheBoundHubOnly() {
		result(deploy("PUBLIC", now, "isc_hub", "A"));
		result(deploy("PUBLIC", now, "isc_hub", "B"));
		assertEquals(1, result("command", "attach_events", "isc_hub", "A", "entity", "t_demo", "events", List.of("save")));
		assertEquals(1, result("command", "raise_event", "isc_hub", "A", "entity", "t_demo", "event", "save", "data", Map.of("id", 1)));
		Object[] publishA = { "command", "PublishEntityEventDataService", "isc_hub", "A" };
		List<?> events = (List<?>) ok(publishA);
		assertEquals(Map.of("id", 1), ((Map<?, ?>) events.get(0)).get("data"));
		// Publishing drains the queue: a second call for A, and a call for B, both give an empty
		// list.
		assertEquals(List.of(), ok(publishA));
		assertEquals(List.of(), ok("command", "PublishEntityEventDataService", "isc_hub", "B"));
		assertEquals(1, result("command", "repush_event_data", "isc_hub", "A", "ids", List.of(((Map<?, ?>) events.get(0)).get("id"))));
		assertEquals(1, ((List<?>) ok(publishA)).size());
		assertEquals(1, result("command", "detach_events", "isc_hub", "A", "entity", "t_demo"));
		assertFalse(EventRegister.REGISTERED.contains("t_demo"));
		result(deploy("CUSTOM", now, "isc_hub", "A"));
		assertTrue(fails("command", "attach_events", "isc_hub", "A", "entity", "t_demo", "events", List.of("save")).contains("READ"));
	}
}
