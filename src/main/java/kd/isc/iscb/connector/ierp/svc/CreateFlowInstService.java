/*
 * Builds a service flow instance from the flow definition id and the raw data, and returns the
 * generator's result synchronously.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.sf.trigger.ServiceFlowGenerator;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class CreateFlowInstService extends AbstractCommandExecutor {
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		long flowDefId = D.l(params.get("flowDef"));
		Object data = params.get("data");
		// The data is forwarded as is, so any validation happens inside the generator.
		return ServiceFlowGenerator.generate(flowDefId,data);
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
