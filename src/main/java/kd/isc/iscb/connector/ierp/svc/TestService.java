/*
 * Connectivity test command that always answers Boolean.TRUE; before that, it refreshes the hub
 * server in the connector context when an isc_hub value is given and the current account supports
 * multiple hubs.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.Map;

import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;
import kd.isc.iscb.util.dt.D;

public class TestService extends AbstractCommandExecutor {

    @Override
    protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
    	String iscHub = D.s(params.get("isc_hub"));
    	// When no isc_hub value is given, the multi-hub support check is skipped entirely.
    	if(iscHub != null && ConnectorUtil.supportMultiHub(IerpUtil.getAccountKey()))
    		ConnectorUtil.refreshHubServer(ctx, iscHub);
    	
        return Boolean.TRUE;
    }

    @Override
    public String getCommand() {
        return "test";
    }
    
    @Override
	public boolean isSync() {
		return true; 
	}
}
