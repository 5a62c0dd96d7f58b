/*
 * Light task that logs the account it was built for and then calls IerpConnectorUtil.initAccount;
 * the account id also makes the task's identity.
 */
package kd.isc.iscb.connector.ierp;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.isc.iscb.platform.core.task.LightTask;

public class IerpConnectorInitEnv extends LightTask {
	private static final Log logger = LogFactory.getLog(IerpConnectorInitEnv.class);
	private final String accountId;

	public IerpConnectorInitEnv(String accountId) {
		this.accountId = accountId;
	}

	@Override
	public void run() {
		logger.info("IerpConnectorInitEnv runs for account " + accountId);
		IerpConnectorUtil.initAccount();
	}

	@Override
	public String getId() {
		// The id embeds the account, so tasks built for different accounts get distinct ids.
		return "IerpConnectorInitEnv_" + accountId;
	}
}
