/*
 * Built-in command that hands a platform event to EventDispatcher.dispatch, together with its
 * trigger type, trigger id and raw data object, and returns the dispatcher's result synchronously.
 */
package kd.isc.iscb.connector.ierp.svc.event;

import java.util.Map;

import kd.isc.iscb.platform.core.connector.self.triggerhandler.EventDispatcher;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

/**
 * 内置ISC服务执行器，用于处理当前账号平台的事件主动触发内部流程或二开
 */
public class EventHandleService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String triggerType = D.s(params.get("triggerType"));
		long triggerId = D.l(params.get("triggerId"));
		// data is passed through without a cast, so whatever type the request carries reaches the
		// dispatcher.
		Object data = params.get("data");
		return EventDispatcher.dispatch(triggerType, triggerId, data);
	}

	@Override
	public String getCommand() {
		return "EventHandleService";
	}
	
	@Override
	public boolean isSync() {
		return true;
	}

}
