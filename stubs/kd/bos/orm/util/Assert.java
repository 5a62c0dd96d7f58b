// Stand-in for the host platform's argument checks.
package kd.bos.orm.util;

public class Assert {

	public static void notNull(Object value, String message) {
		if (value == null) {
			throw new IllegalArgumentException(message);
		}
	}
}
