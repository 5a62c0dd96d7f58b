// Stand-in for the integration platform's connector types: only "self".
package kd.isc.iscb.platform.core.connector;

import kd.isc.iscb.platform.core.connector.self.SelfConnectionFactory;

public class DatabaseType {

	public static Object get(String type) {
		if (!"self".equals(type)) {
			throw new IllegalArgumentException(type);
		}
		return SelfConnectionFactory.INSTANCE;
	}
}
