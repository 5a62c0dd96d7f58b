/*
 * Runs a service flow selected by its number. It looks up the flow record, finds its released
 * version, and orders the caller's named data values to match that version's input variables. It
 * then executes the flow by number with those positional inputs, and need_procid is passed through
 * to decide what the execution returns.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscb.platform.core.cache.data.ServiceFlow;
import kd.isc.iscb.platform.core.sf.ServiceFlowHelper;
import kd.isc.iscb.platform.core.sf.ServiceFlowParser;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.flow.core.Flow;
import kd.isc.iscb.util.flow.core.Variable;

public class ExecuteFlowService extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String flowDefNum = D.s(params.get("flowDefNum"));
		Map<String, Object> data = (Map<String, Object>) params.get("data");
		boolean need_procid = D.x(params.get("need_procid"));

		// The lookup result is used without a null check, so an unknown number fails at getLong.
		DynamicObject flow = ServiceFlow.getByNumber(flowDefNum);		
		long flow_id = flow.getLong("id");
		// Inputs are taken from the released version, not the current draft, so variables added
		// but not yet released are ignored.
		long releasedFlowId = ServiceFlowParser.findReleasedFlowId(flow_id);
		List<Object> inputs = buildInputs(data,releasedFlowId);
		return ServiceFlowHelper.execute(flowDefNum, inputs, need_procid);
	}

	/**
	 * Converts named inputs to positional ones, in the order the flow declares them. For example,
	 * with variables [a, b] and data {b=2, c=3}, the list becomes [data.get("a"), 2], and c is
	 * dropped.
	 */
	private static List<Object> buildInputs(Map<String, Object> data, long releasedFlowId) {
		Flow flow = ServiceFlowParser.getFlow(releasedFlowId);
		List<? extends Variable> vars = flow.getInputVariables();
		List<Object> inputs = new ArrayList<>(vars.size());
		for (Variable v : vars) {
			// A variable missing from data contributes whatever data.get returns, so every slot
			// stays aligned with its variable.
			inputs.add(data.get(v.getName()));
		}
		return inputs;
	}

	@Override
	public boolean isSync() {
		return true;
	}

	@Override
	public String getCommand() {
		return "ExecuteFlowService";
	}
}
