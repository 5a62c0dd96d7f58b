/*
 * Shared harness for the connector tests. It starts a local HTTP server as the hub, which records
 * every request body and answers each with an empty 200. It also points seeding and attachment
 * storage at test paths. Its helpers turn key/value pairs into a parameter map, send it through
 * one shared dispatcher and unwrap the ApiResult.
 */
package kd.isc.iscb.connector.ierp;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.db.tx.TX;
import kd.bos.entity.api.ApiResult;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.misc.Cipher;

abstract class ConnectorTestBase {
	static final IscServiceDispatcher DISPATCHER = new IscServiceDispatcher();
	static final List<String> hubCalls = new CopyOnWriteArrayList<>();
	static String hubUrl;
	private static boolean started;

	@BeforeAll
	static void startHub() throws IOException {
		// This must be set before the first database connection, because TX reads iscb.init only
		// when it seeds.
		System.setProperty("iscb.init", "src/test/resources/seed.sql");
		System.setProperty("attachment.dir", "target/attachments");
		// Port 0 lets the system choose a free port; hubUrl is built from the port actually bound.
		HttpServer hub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hub.createContext("/", ex -> {
			hubCalls.add(new String(ex.getRequestBody().readAllBytes()));
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		hub.start();
		hubUrl = "http://127.0.0.1:" + hub.getAddress().getPort() + "/";
	}

	static ApiResult call(Object... kv) {
		RequestContextCreator.restoreForMQ(new RequestContext("ierp", "ierp", "tester"));
		// The initializer runs once per JVM, on the first call, after a request context has been
		// made current.
		if (!started) {
			started = true;
			new IerpInitializer().init(IerpUtil.getAccountKey());
		}
		Map<String, Object> params = new HashMap<>();
		// kv alternates key and value; an odd length throws ArrayIndexOutOfBoundsException, and a
		// repeated key keeps its last value.
		for (int i = 0; i < kv.length; i += 2) {
			params.put((String) kv[i], kv[i + 1]);
		}
		return DISPATCHER.doCustomService(params);
	}

	static Object ok(Object... kv) {
		ApiResult r = call(kv);
		assertTrue(r.getSuccess(), r.getMessage());
		return r.getData();
	}

	/**
	 * For commands that answer with a result id: the command is run, that id is fetched with
	 * get_result, and its data field is returned.
	 */
	static Object result(Object... kv) {
		return get(ok("command", "get_result", "id", ok(kv)), "data");
	}

	/**
	 * A call that succeeds is taken to have queued its work, so the failure is looked for in
	 * get_result; either way the final answer must be a failure.
	 */
	static String fails(Object... kv) {
		ApiResult r = call(kv);
		if (r.getSuccess()) {
			r = call("command", "get_result", "id", r.getData());
		}
		assertFalse(r.getSuccess());
		return r.getMessage();
	}

	static Object get(Object map, String key) {
		return ((Map<?, ?>) map).get(key);
	}

	/**
	 * Builds remote_deploy parameters. check_content carries the given time and access_key carries
	 * hubkey, both encrypted with app-secret. Pairs passed in more are appended, and because call
	 * puts them into a map, a later duplicate key overrides the default.
	 */
	static Object[] deploy(String mode, long time, Object... more) {
		List<Object> kv = new ArrayList<>(Arrays.asList("command", "remote_deploy", "appId", "hub_app", "check_content", Cipher.encrypt("{\"t\":" + time + "}", "app-secret"),
				"access_key", Cipher.encrypt("hubkey", "app-secret"), "permission_mode", mode, "ierp_server_url", hubUrl));
		kv.addAll(Arrays.asList(more));
		return kv.toArray();
	}

	static void sql(String sql) {
		Connection cn = TX.getConnection("ISCB", false);
		try {
			DbUtil.executeUpdate(cn, sql, new ArrayList<>(), null);
		} finally {
			DbUtil.close(cn);
		}
	}
}
