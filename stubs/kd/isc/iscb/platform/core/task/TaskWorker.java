// Stand-in for the integration platform's worker pool: runs each task in the submitter's context.
package kd.isc.iscb.platform.core.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kd.bos.context.RequestContext;

public class TaskWorker {
	private final ExecutorService pool;

	public TaskWorker(String name, int threads) {
		pool = Executors.newFixedThreadPool(threads, ScheduleManager::daemon);
	}

	public void submit(LightTask task) {
		pool.execute(ScheduleManager.inContext(task, RequestContext.get()));
	}
}
