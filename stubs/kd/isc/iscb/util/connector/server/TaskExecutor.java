// Stand-in for the connector SDK's pool that runs asynchronous commands.
package kd.isc.iscb.util.connector.server;

import java.util.concurrent.atomic.AtomicReference;

public interface TaskExecutor {
	AtomicReference<TaskExecutor> INSTANCE = new AtomicReference<>();

	void execute(Runnable task);
}
