/*
 * Runs the "init_env" command, refused when the account's connector supports multiple hubs. It
 * decrypts the request into a JSON object, passes each entry to the InitDataUtil handler named by
 * its key, and collects each InitResult under that key. It then reloads the account setup on this
 * node and broadcasts refreshCluster, so other nodes restore the same account and tenant context
 * and reload too. The caller receives the result map serialized as a JSON string.
 */
package kd.isc.iscb.connector.ierp.svc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.mq.broadcast.BroadcastService;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.connector.ierp.handler.initenv.InitDataUtil;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.platform.core.util.ContextUtil;
import kd.isc.iscb.util.connector.InitResult;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;

public class InitEnvService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		// The check comes before any decryption or handler work, so a multi-hub account never has
		// partial initialization applied.
		if (ConnectorUtil.supportMultiHub(IerpUtil.getAccountKey())) {
			String msg = ResManager.loadKDString("连接器开启了支持多套HUB参数，不支持环境初始化功能", "InitEnvService_1",
					"isc-iscb-connector-ierp");
			throw new UnsupportedOperationException(msg);
		}
		JSONObject decryptData = IerpConnectorUtil.decryptData(params);
		Map<String, InitResult> result = new HashMap<>(decryptData.size());
		// Every key must name a handler known to InitDataUtil, and its value must be a JSON
		// object. A request with keys a and b returns {"a": result-of-a, "b": result-of-b}.
		for (Iterator<String> iter = decryptData.keySet().iterator(); iter.hasNext();) {
			String item = iter.next();
			result.put(item, InitDataUtil.getHandler(item).init(decryptData.getJSONObject(item)));
		}
		// Runs only after every handler has finished. If a handler throws, the account is not
		// reloaded and no broadcast is sent.
		IerpConnectorUtil.initAccount();
		String[] args = new String[] { RequestContext.get().getAccountId(), RequestContext.get().getTenantId() };
		BroadcastService.broadcastMessageWithApp("iscb", InitEnvService.class.getName(), "refreshCluster", args);
		return JSON.toJSONString(result);
	}

	@Override
	public String getCommand() {
		return "init_env";
	}

	/**
	 * Called on every node by the broadcast from exec. It restores the MQ request context for the
	 * given account and tenant before initAccount runs, because the reload reads that context.
	 */
	public static void refreshCluster(String account, String tenant) {
		RequestContext ctx = ContextUtil.createRequestContext(account, tenant);
		RequestContextCreator.restoreForMQ(ctx);
		IerpConnectorUtil.initAccount();
	}
}
