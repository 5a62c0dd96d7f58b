/*
 * Looks up workflow processes for many ids of one entity in one call. It returns a map from each
 * id, as a string, to its process, with null where none exists. No permission check is made.
 */
package kd.isc.iscb.connector.ierp.svc.workflow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class QueryWorkflowState extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		Map<String, Object> states = new HashMap<>();
		// ids must be a List; ids that turn into the same string share one map entry, and the last
		// lookup wins.
		for (Object id : (List<Object>) params.get("ids")) {
			states.put(D.s(id), WorkflowServiceHelper.getProcess(entity, D.s(id)));
		}
		return states;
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
