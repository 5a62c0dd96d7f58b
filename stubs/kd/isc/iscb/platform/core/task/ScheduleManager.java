// Stand-in for the integration platform's scheduler: runs a task after a delay in the given context.
package kd.isc.iscb.platform.core.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class ScheduleManager {
	private static final Log log = LogFactory.getLog(ScheduleManager.class);
	private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(ScheduleManager::daemon);

	public static void submit(LightTask task, RequestContext ctx, int delaySeconds) {
		TIMER.schedule(inContext(task, ctx), delaySeconds, TimeUnit.SECONDS);
	}

	static Runnable inContext(LightTask task, RequestContext ctx) {
		return () -> {
			RequestContextCreator.restoreForMQ(ctx);
			try {
				task.run();
			} catch (Throwable e) {
				log.warn("task " + task.getId() + " failed", e);
			}
		};
	}

	static Thread daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		return t;
	}
}
