/*
 * Drives the connector's commands through the dispatcher against the seeded test database. It
 * covers metadata and enum lookups, business saves followed by filtered reads, raw table writes
 * that reach entry rows, and mapping, service and handler calls. Most checks use result, which
 * runs a command and then fetches its answer through get_result; ok is used where a command
 * answers directly.
 */
package kd.isc.iscb.connector.ierp;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CommandsTest extends ConnectorTestBase {

	@Test
	void metadataAnswersWhatTheDatabaseHolds() {
		// The table names are sorted before comparing, so the check does not depend on the order
		// the command lists them in.
		assertEquals(List.of("t_demo", "t_demo_entry", "t_head", "t_head_line"), ((List<?>) result("command", "get_meta_list")).stream().sorted().toList());
		assertTrue(result("command", "get_entity_info", "entity", "t_demo").toString().contains("\"name\":\"pic\""));
		assertTrue(((List<?>) result("command", "get_enum_info", "entity", "t_demo", "field", "name")).containsAll(List.of("name0", "name1", "name2")));
		assertTrue(fails("command", "get_enum_info", "entity", "t_demo", "field", "nope").contains("nope"));
		// entries maps each entry table to the column that links it to the main row, here
		// t_demo_entry to parent_id.
		assertEquals("{\"t_demo_entry\":\"parent_id\"}", ((JSONObject) result("command", "get_table", "entity", "t_demo")).getString("entries"));
		JSONObject info = (JSONObject) result("command", "get_table_info", "table", "t_head_line");
		assertEquals(List.of("id"), info.get("primary_key"));
		// columns keeps table order, so index 1 is the second column, head_id.
		assertEquals(Map.of("name", "head_id", "nullable", true, "size", 64, "type", "BIGINT"), info.getJSONArray("columns").get(1));
		assertTrue(((List<?>) result("command", "get_index_info", "table", "t_demo")).contains(Map.of("columns", List.of("number"), "name", "idx_demo_number", "unique", true)));
		// A table outside the allowed set must fail with its name in the message.
		assertTrue(fails("command", "get_table_info", "table", "t_secret").contains("t_secret"));
		assertEquals(List.of("billId", "comment"), result("command", "get_service_info", "service", "audit"));
		assertEquals(Map.of("audit", List.of("billId", "comment")), result("command", "get_service_info_x", "services", List.of("audit")));
		assertTrue(fails("command", "get_service_info", "service", "nope").contains("nope"));
		// GetRootOrgId answers directly, so ok is used here instead of result.
		assertEquals(1L, ok("command", "GetRootOrgId"));
	}

	@Test
	void bizActionsSaveWhatRetrieveDataReads() {
		// The single save answers with the new id as a Long; it is kept to check
		// LookupTargetOIDService below.
		long id = (Long) result("command", "do_biz_action", "entity", "t_demo", "action", "save", "data", Map.of("number", "Z1", "name", "zed"));
		assertEquals(1, ((List<?>) result("command", "do_batch_biz_action", "entity", "t_demo", "action", "save", "data", List.of(Map.of("number", "Z2", "name", "zed")))).size());
		// requires lists the fields to return, so each row holds only number; ordering by number
		// descending puts Z2 before Z1.
		JSONObject read = (JSONObject) result("command", "retrieve_data", "entity", "t_demo", "requires", Map.of("number", 1),
				"filter", List.of(Map.of("field", "name", "op", "=", "value", "zed")), "order_by", List.of(Map.of("field", "number", "order", "desc")));
		assertEquals("[{\"number\":\"Z2\"},{\"number\":\"Z1\"}]", read.getString("data"));
		assertEquals(id, ok("command", "LookupTargetOIDService", "entity", "t_demo", "keys", Map.of("number", "Z1")));
		// A key that matches no row gives null, not a failure.
		assertNull(ok("command", "LookupTargetOIDService", "entity", "t_demo", "keys", Map.of("number", "none")));
	}

	@Test
	void dataActionWritesTheMainRowWithItsEntries() {
		Object[] insert = { "command", "do_data_action", "table", "t_demo", "action", "insert", "data", Map.of("id", 900, "t_demo_entry", List.of(Map.of("qty", 1), Map.of("qty", 2))) };
		// The insert counts 3: one main row and two entries. The update then counts 4 and the
		// delete 2. These numbers fit an update that replaces the two stored entries with the one
		// sent, leaving one entry for the delete to remove along with the main row.
		assertEquals(3, result(insert));
		assertEquals(4, result("command", "do_data_action", "table", "t_demo", "action", "update", "data", Map.of("id", 900, "name", "x", "t_demo_entry", List.of(Map.of("qty", 5)))));
		assertEquals(2, result("command", "do_data_action", "table", "t_demo", "action", "delete", "data", Map.of("id", 900)));
		// Writing t_head fails on WRITE for t_head_line, so writing a main table also needs
		// permission on its entry table.
		assertTrue(fails("command", "do_data_action", "table", "t_head", "action", "insert", "data", Map.of("id", 1)).contains("t_head_line的WRITE"));
		assertTrue(fails("command", "do_data_action", "table", "t_head_line", "action", "insert", "data", Map.of("id", 1)).contains("t_head_line的WRITE"));
	}

	@Test
	void mappingsServicesAndHandlersAnswerForTheirInput() {
		assertEquals("CNY", result("command", "find_mapping_value", "mapping", "currency", "value", "RMB"));
		// A source value with no mapping gives null instead of a failure.
		assertNull(result("command", "find_mapping_value", "mapping", "currency", "value", "XYZ"));
		// call_service answers directly and echoes the args it received, with proxy_user passed
		// along.
		Map<?, ?> call = (Map<?, ?>) ok("command", "call_service", "service", "audit", "args", Map.of("billId", 1), "proxy_user", "u1");
		assertEquals(Map.of("billId", 1), call.get("args"));
		// An entity name given as a service is rejected, and the name appears in the message.
		assertTrue(fails("command", "call_service", "service", "t_demo").contains("t_demo"));
		assertEquals(List.of(1), ((JSONObject) result("command", "call_data_handler", "handler", "h1", "data", List.of(1))).get("data"));
	}
}
