/*
 * Synchronous command that signals the service flow instance given by "flowInst" with the request
 * data and returns the signal's result.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.sf.ServiceFlowHelper;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class SignalFlowInstService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		return ServiceFlowHelper.signal(D.l(params.get("flowInst")), params.get("data"));
	}

	@Override
	public String getCommand() {
		// The command name is the class's simple name, so renaming the class changes it.
		return this.getClass().getSimpleName();
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
