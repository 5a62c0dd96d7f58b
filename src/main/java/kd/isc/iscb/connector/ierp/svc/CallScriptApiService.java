/*
 * Runs a custom script API chosen by number, but only numbers ending in _FOR_EAS are accepted. The
 * named API's metadata must exist. The call is made with the nested params map and the caller
 * value, inside a data source connection pool that is created just before the call and disposed
 * just after it.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.isc.iscb.platform.core.apic.IscApicUtil;
import kd.isc.iscb.platform.core.apic.ScriptApiMeta;
import kd.isc.iscb.platform.core.sf.res.DataSourceResource;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;

public class CallScriptApiService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String number = D.s(params.get("number"));
		// The suffix guard runs before any lookup. For example, "ORDER_FOR_EAS" passes, while
		// "ORDER" is rejected with an IscBizException.
		if (!number.endsWith("_FOR_EAS")) {
			throw new IscBizException(ResManager.loadKDString("只允许调用编码以_FOR_EAS结尾的自定义API", "CallScriptApiService_1", "isc-iscb-connector-ierp"));
		}

		ScriptApiMeta schema = ScriptApiMeta.getByNumber(number);
		if (schema == null) {
			throw new IscBizException(String.format(ResManager.loadKDString("没有找到编码为【%s】的自定义API对象。", "CallScriptApiService_2", "isc-iscb-connector-ierp"), number));
		}

		String caller = D.s(params.get("caller"));
		@SuppressWarnings("unchecked")
		Map<String, Object> execute_params = (Map<String, Object>) params.get("params");

		// The pool is created only after both checks pass, so a rejected request never allocates
		// one.
		DataSourceResource.createConnectionPool();

		try {
			return IscApicUtil.invoke(schema, execute_params, caller);
		} finally {
			// Disposal sits in finally, so the pool is released whether invoke returns or throws.
			DataSourceResource.disposeConnectionPool();
		}
	}

	@Override
	public String getCommand() {
		return "CallScriptApiService";
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
