// Stand-in for the host's event registration: the entities whose events are listened to.
package kd.isc.iscb.platform.core.connector.self;

import java.sql.Connection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventRegister {
	public static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();

	public static void register(Connection cn, String entity) {
		REGISTERED.add(entity);
	}

	public static void unRegister(Connection cn, String entity) {
		REGISTERED.remove(entity);
	}
}
