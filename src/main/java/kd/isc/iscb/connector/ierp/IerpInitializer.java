/*
 * Runs account initialization on request; the datacenter argument is ignored.
 */
package kd.isc.iscb.connector.ierp;

import kd.isc.iscb.util.connector.server.Initializer;

public class IerpInitializer implements Initializer {

	public void init(String datacenter) {
		IerpConnectorUtil.initAccount();
	}
	
}
