// Stand-in for the connector SDK's callback to the hub: POSTs {command, params} to the saved hub url.
package kd.isc.iscb.util.connector.server;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import kd.isc.iscb.util.connector.IscHubConfigUtil;
import kd.isc.iscb.util.connector.PermissionMode;
import kd.isc.iscb.util.except.IscBizException;
import kd.isc.iscb.util.misc.Json;

public class ConnectorCallback {

	public static PermissionMode getPermissionMode(String dataCenter) {
		return IscHubConfigUtil.modeOf(IscHubConfigUtil.SERVERS.get(dataCenter));
	}

	public static void removeLoginInfo(String dataCenter) {
		IscHubConfigUtil.SERVERS.remove(dataCenter);
	}

	public static String call(String dataCenter, String command, Map<String, Object> params) throws Exception {
		Map<String, String> server = IscHubConfigUtil.SERVERS.get(dataCenter);
		if (server == null) {
			throw new IscBizException("no hub is deployed for " + dataCenter);
		}
		return post(server.get("fisc_url"), command, params);
	}

	public static String post(String url, String command, Map<String, Object> params) throws Exception {
		String body = Json.toString(Map.of("command", command, "params", params));
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.ofString(body)).build();
		HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
		if (response.statusCode() != 200) {
			throw new IscBizException("HTTP " + response.statusCode() + " from " + url);
		}
		return response.body();
	}
}
