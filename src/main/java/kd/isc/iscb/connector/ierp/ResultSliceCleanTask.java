/*
 * Self-rescheduling light task that drops stored result chunks older than thirty minutes and then
 * resubmits itself for the same account and tenant.
 */
package kd.isc.iscb.connector.ierp;

import kd.isc.iscb.platform.core.task.LightTask;
import kd.isc.iscb.platform.core.task.ScheduleManager;
import kd.isc.iscb.platform.core.util.ContextUtil;
import kd.isc.iscb.util.connector.server.SerializableResultManager;

public class ResultSliceCleanTask extends LightTask {
	private final String account;
	private final String tenant;

	public ResultSliceCleanTask(String account, String tenant) {
		this.account = account;
		this.tenant = tenant;
	}

	@Override
	public void run() {
		// The cutoff is now minus 30*60*1000 = 1,800,000 ms, so only chunks older than thirty
		// minutes go.
		SerializableResultManager.removeChunksBefore(System.currentTimeMillis() - 30 * 60 * 1000L);
		// Resubmitting this same instance with 10*60 = 600 as the delay argument is what keeps the
		// cleanup repeating.
		ScheduleManager.submit(this, ContextUtil.createRequestContext(account, tenant), 10 * 60);
	}

	@Override
	public String getId() {
		return "ResultSliceCleanTask_" + account + "_" + tenant;
	}
}
