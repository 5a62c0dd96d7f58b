/*
 * Checks the initialisation state of several items at once. It refuses to run when the account
 * supports multiple hubs. Otherwise it decrypts the parameters into a JSON object, asks the
 * handler for each key to check the value under that key, and returns the results as a JSON string
 * keyed by the same names.
 */
package kd.isc.iscb.connector.ierp.svc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.connector.ierp.handler.initenv.InitDataUtil;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.util.connector.InitResult;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;

public class CheckInitStateService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {

		String acct_id = IerpUtil.getAccountKey();
		// The multi-hub check runs before decryption, so such accounts get
		// UnsupportedOperationException without the payload ever being read.
		boolean is_multi_hub = ConnectorUtil.supportMultiHub(acct_id);
		if (is_multi_hub) {
			String msg = ResManager.loadKDString("连接器开启了支持多套HUB参数，不支持环境初始化功能","InitEnvService_1","isc-iscb-connector-ierp");
        	throw new UnsupportedOperationException(msg);
		}
		
		JSONObject decryptData = IerpConnectorUtil.decryptData(params);
		// The map is sized to the number of decrypted keys, because exactly one result is stored
		// per key.
		Map<String, InitResult> result = new HashMap<>(decryptData.size());
		for (Iterator<String> iter = decryptData.keySet().iterator(); iter.hasNext();) {
			String item = iter.next();
			// The key selects the handler, and the nested JSON object under that key is the
			// handler's input. For example, {"a":{...},"b":{...}} gives two checkState calls and a
			// result with keys a and b.
			InitResult initResult = InitDataUtil.getHandler(item).checkState(decryptData.getJSONObject(item));
			result.put(item,initResult);
		}
		// An empty decrypted object produces the string "{}".
		return JSON.toJSONString(result);
	}

	@Override
	public String getCommand() {
		return "check_init_state";
	}
}
