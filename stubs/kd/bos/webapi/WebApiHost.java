// Stand-in for the host platform's Web API server: starts the account's context and serves IscServiceDispatcher on 127.0.0.1.
package kd.bos.webapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;
import kd.isc.iscb.connector.ierp.IerpInitializer;
import kd.isc.iscb.connector.ierp.IscServiceDispatcher;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;

public class WebApiHost {

	public static void main(String[] args) throws Exception {
		Account account = AccountUtils.getAllAccountsOfCurrentEnv().get(0);
		RequestContextCreator.restoreForMQ(new RequestContext(account.getAccountId(), account.getTenantId(), null));
		new IerpInitializer().init(IerpUtil.getAccountKey());
		IscServiceDispatcher plugin = new IscServiceDispatcher();
		String token = System.getProperty("accesstoken");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8080)), 0);
		server.createContext("/", exchange -> {
			Map<String, Object> query = new HashMap<>();
			String raw = exchange.getRequestURI().getQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			boolean signedIn = token != null && token.equals(exchange.getRequestHeaders().getFirst("accesstoken"));
			RequestContextCreator.restoreForMQ(new RequestContext(account.getAccountId(), account.getTenantId(), signedIn ? "api" : null));
			Map<String, Object> data = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ApiResult result = plugin.doCustomService(new WebApiContext(query, data == null ? new HashMap<>() : data));
			byte[] body = JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
