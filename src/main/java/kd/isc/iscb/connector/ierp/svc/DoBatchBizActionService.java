/*
 * Runs one named business operation on an entity for each data map in the request, after a write
 * permission check. It returns the results in input order.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class DoBatchBizActionService extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		String action = D.s(params.get("action"));
		IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.WRITE);
		List<Long> ids = new ArrayList<>();
		// Each item is executed separately, so an exception from one item stops the loop and no
		// list is returned.
		for (Map<String, Object> data : (List<Map<String, Object>>) params.get("data")) {
			ids.add(OperationServiceHelper.executeOperate(action, entity, data));
		}
		return ids;
	}

	@Override
	public String getCommand() {
		return "do_batch_biz_action";
	}
}
