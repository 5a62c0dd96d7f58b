/*
 * Checks remote_deploy and the permission modes. A deploy must carry a recent time and a matching
 * SQL key hash, and it must reach the hub. CUSTOM, DENY_ALL and PUBLIC then decide which reads and
 * saves pass.
 */
package kd.isc.iscb.connector.ierp;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.isc.iscb.util.misc.Cipher;
import kd.isc.iscb.util.misc.Hash;

class DeployTest extends ConnectorTestBase {
	static final long now = System.currentTimeMillis();

	@Test
	void deployCallsTheHubBackAndChecksItsInput() {
		String salt = (String) result("command", "get_salt");
		// The hash is mur64 over the salt plus Cipher.DEFAULT_KEY, written as a decimal string; a
		// wrong hash fails naming ISC_IERP_SQL_KEY.
		String hash = String.valueOf(Hash.mur64((salt + Cipher.DEFAULT_KEY).getBytes(StandardCharsets.UTF_8)));
		assertEquals("ok", result(deploy("CUSTOM", now, "sql_key_salt", salt, "sql_key_hash", hash)));
		assertTrue(hubCalls.get(0).contains("\"command\":\"test\""));
		// A time 600000 ms (ten minutes) old is refused with a message given in milliseconds.
		assertTrue(fails(deploy("CUSTOM", now - 600000)).contains("毫秒"));
		assertTrue(fails(deploy("CUSTOM", now, "sql_key_salt", salt, "sql_key_hash", "1")).contains("ISC_IERP_SQL_KEY"));
		assertTrue(fails(deploy("CUSTOM", now, "ierp_server_url", "http://127.0.0.1:1/")).contains("url:http://127.0.0.1:1/"));
	}

	@Test
	void permissionsFollowTheModeAndThePushedPermits() {
		Object[] read = { "command", "retrieve_data", "entity", "t_demo" };
		Object[] save = { "command", "do_biz_action", "entity", "t_demo", "action", "save", "data", Map.of("number", "P1") };
		result(deploy("CUSTOM", now));
		result("command", "push_permission", "origin_data", "{\"t_demo\":\"R\"}");
		result(read);
		assertTrue(fails(save).contains("t_demo的WRITE"));
		// Permits pushed through data are encrypted with the access key and replace the R permit
		// with W, so save now passes while read fails.
		result("command", "push_permission", "data", Cipher.encrypt("{\"t_demo\":\"W\"}", "hubkey"));
		result(save);
		fails(read);
		result(deploy("DENY_ALL", now));
		fails(save);
		result(deploy("PUBLIC", now));
		result("command", "retrieve_data", "entity", "t_head_line");
		result(deploy(null, 0, "command", "remote_undeploy"));
		fails(read);
	}
}
