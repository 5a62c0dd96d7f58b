/*
 * Starts a workflow for one bill. After a WRITE permission check it refuses, with an
 * IscBizException naming entity and id, any bill that already has a process; otherwise it returns
 * what the workflow helper's start gives. The command name is the simple class name and isSync
 * reports true.
 */
package kd.isc.iscb.connector.ierp.svc.workflow;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;

public class InitiateWorkflow extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		String id = D.s(params.get("id"));
		IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.WRITE);
		// Looking up the process first makes a second start for the same bill fail instead of
		// opening a second process.
		if (WorkflowServiceHelper.getProcess(entity, id) != null) {
			throw new IscBizException(String.format(ResManager.loadKDString("单据%1$s(%2$s)已在流程中。", "InitiateWorkflow_0", "isc-iscb-connector-ierp"), entity, id));
		}
		return WorkflowServiceHelper.start(entity, id);
	}

	@Override
	public String getCommand() {
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
