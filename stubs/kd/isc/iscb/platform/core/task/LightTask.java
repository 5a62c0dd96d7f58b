// Stand-in for the integration platform's short task.
package kd.isc.iscb.platform.core.task;

public abstract class LightTask implements Runnable {

	public abstract String getId();
}
