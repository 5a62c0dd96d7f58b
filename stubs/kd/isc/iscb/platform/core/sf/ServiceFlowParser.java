// Stand-in for the integration platform's flow parser: a seeded flow is its own released version.
package kd.isc.iscb.platform.core.sf;

import java.util.ArrayList;
import java.util.List;

import kd.isc.iscb.platform.core.cache.data.ServiceFlow;
import kd.isc.iscb.util.flow.core.Flow;
import kd.isc.iscb.util.flow.core.Variable;

public class ServiceFlowParser {

	public static long findReleasedFlowId(long flowId) {
		return ServiceFlow.getById(flowId).getLong("id");
	}

	public static Flow getFlow(long releasedFlowId) {
		List<Variable> vars = new ArrayList<>();
		String inputs = ServiceFlow.getById(releasedFlowId).getString("inputs");
		for (String name : inputs == null ? new String[0] : inputs.split(",")) {
			vars.add(name::trim);
		}
		return () -> vars;
	}
}
