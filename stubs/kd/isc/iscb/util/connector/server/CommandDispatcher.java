// Stand-in for the connector SDK's dispatcher: sync commands answer at once, others answer the id of their result.
package kd.isc.iscb.util.connector.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.isc.iscb.util.dt.D;

public class CommandDispatcher {
	private static final Map<String, CommandExecutor> EXECUTORS = new ConcurrentHashMap<>();

	public static void addExecutor(CommandExecutor executor) {
		EXECUTORS.put(executor.getCommand(), executor);
	}

	public static Object execute(ConnectorContext ctx, Map<String, Object> params) {
		String command = D.s(params.get("command"));
		try {
			ctx.logger(command, null, params);
			if ("get_result".equals(command)) {
				return ctx.getResult(D.s(params.get("id")));
			} else if ("remove_result".equals(command)) {
				ctx.removeResult(D.s(params.get("id")));
				return Boolean.TRUE;
			}
			CommandExecutor executor = EXECUTORS.get(command);
			if (executor == null) {
				throw new IllegalArgumentException("unknown command: " + command);
			} else if (executor.isSync()) {
				return ((AbstractCommandExecutor) executor).exec(ctx, params);
			}
			Returns returns = ctx.createReturns(command);
			TaskExecutor.INSTANCE.get().execute(() -> {
				try {
					executor.exec(ctx, params, returns);
				} catch (Throwable e) {
					ctx.logger(command, e);
					returns.setResult(e, false);
				}
			});
			return returns.getId();
		} catch (Throwable e) {
			ctx.logger(command, e);
			return e;
		}
	}
}
