/*
 * Answers the GetWorkflowState command with the process the workflow helper reports for one entity
 * and id, without a permission check; the command name is the simple class name and isSync reports
 * true.
 */
package kd.isc.iscb.connector.ierp.svc.workflow;

import java.util.Map;

import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class GetWorkflowState extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		return WorkflowServiceHelper.getProcess(D.s(params.get("entity")), D.s(params.get("id")));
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
