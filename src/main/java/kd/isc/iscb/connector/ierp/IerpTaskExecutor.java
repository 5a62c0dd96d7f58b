/*
 * Runs submitted Runnables asynchronously on one static TaskWorker shared by all instances. Each
 * Runnable is wrapped in a LightTask that carries a fresh random UUID as its id.
 */
package kd.isc.iscb.connector.ierp;

import java.util.UUID;

import kd.isc.iscb.platform.core.task.LightTask;
import kd.isc.iscb.platform.core.task.TaskWorker;
import kd.isc.iscb.util.connector.server.TaskExecutor;

public class IerpTaskExecutor implements TaskExecutor {

	public void execute(Runnable task) {
		queue.submit(new LightTask() {
			public void run() {
				task.run();
			}
			public String getId() {
				return id;
			}
			// Generated once per wrapper, so every submission gets a distinct id.
			private String id = UUID.randomUUID().toString();
		});
	}

	private static final TaskWorker queue = new TaskWorker("ISC_WEB_TASK", 32);
}
