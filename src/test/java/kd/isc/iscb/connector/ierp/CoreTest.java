/*
 * Checks dispatcher basics. Calls need a user in the request context, and unknown commands are
 * named in the failure. retrieve_data pages its rows through repeated get_result calls, with
 * binary columns encoded. init_env stores permits that check_init_state then reports.
 */
package kd.isc.iscb.connector.ierp;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.isc.iscb.util.misc.Cipher;

class CoreTest extends ConnectorTestBase {

	@Test
	void onlySignedInCallsRunAndUnknownCommandsAreNamed() {
		assertEquals(true, ok("command", "test"));
		// A context with a null user makes even the test command fail.
		RequestContextCreator.restoreForMQ(new RequestContext("ierp", "ierp", null));
		assertFalse(DISPATCHER.doCustomService(new HashMap<>(Map.of("command", "test"))).getSuccess());
		assertTrue(fails("command", "no_such").contains("no_such"));
	}

	@Test
	void retrieveDataComesInChunksWithBinaryEncoded() {
		Object id = ok("command", "retrieve_data", "entity", "t_demo");
		JSONObject first = (JSONObject) ok("command", "get_result", "id", id);
		// The seeded t_demo comes in pages of 200, 250 rows in all: first 200 with more true, then
		// the last 50 with more false.
		assertEquals(200, first.getJSONObject("data").getJSONArray("data").size());
		assertEquals("cafe", first.getJSONObject("data").getJSONArray("data").getJSONObject(0).get("pic"));
		assertTrue(first.getBoolean("more"));
		JSONObject last = (JSONObject) ok("command", "get_result", "id", id);
		assertEquals(50, last.getJSONObject("data").getJSONArray("data").size());
		assertFalse(last.getBoolean("more"));
		// Setting the encoder property to base64 turns the same bytes from hex cafe into yv4=.
		System.setProperty("ISC_BINARY_ENCODER_FOR_QUERY", "base64");
		Object filtered = result("command", "retrieve_data", "entity", "t_demo", "filter", List.of(Map.of("field", "id", "op", "=", "value", 1)));
		assertEquals("yv4=", ((JSONObject) filtered).getJSONArray("data").getJSONObject(0).get("pic"));
		ok("command", "remove_result", "id", ok("command", "retrieve_data", "entity", "t_demo"));
	}

	@Test
	void initEnvSavesPermitsThatCheckInitStateFinds() {
		String permits = Cipher.encrypt("{\"permission\":{\"t_new\":\"R\"}}", "app-secret");
		Object[] check = { "command", "check_init_state", "appId", "hub_app", "encryptData", permits };
		// Before init_env, the t_new permit is missing, and check_init_state lists it in its
		// message.
		assertEquals("{\"permission\":{\"message\":\"[t_new]\",\"success\":false}}", result(check));
		assertEquals("{\"permission\":{\"success\":true}}", result("command", "init_env", "appId", "hub_app", "encryptData", permits));
		assertEquals("{\"permission\":{\"success\":true}}", result(check));
		// A users section is rejected, and the failure names it.
		assertTrue(fails("command", "init_env", "appId", "hub_app", "encryptData", Cipher.encrypt("{\"users\":{}}", "app-secret")).contains("users"));
	}
}
