/*
 * Connector command that starts a service flow: it takes the flow definition number and a data map
 * from the request and returns whatever ServiceFlowHelper.start produces, answering synchronously.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.sf.ServiceFlowHelper;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class StartFlowService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String flowDefNum = D.s(params.get("flowDefNum"));
		// The data entry is cast without a check, so a value that is not a map fails here with
		// ClassCastException.
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) params.get("data");
		
		return ServiceFlowHelper.start(flowDefNum, data);
	}

	@Override
	public String getCommand() {
		return "StartFlowService";
	}
	
	@Override
	public boolean isSync() {
		return true; 
	}
}
