/*
 * Single-record counterpart of the batch command. It checks write permission on the entity, then
 * runs the requested operation on the given data map and returns that result directly.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class DoBizActionService extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		// The check comes first, so a denied request never reaches the operation.
		IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.WRITE);
		return OperationServiceHelper.executeOperate(D.s(params.get("action")), entity, (Map<String, Object>) params.get("data"));
	}

	@Override
	public String getCommand() {
		return "do_biz_action";
	}
}
