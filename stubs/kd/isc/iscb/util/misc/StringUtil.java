// Stand-in for the connector SDK's string helpers.
package kd.isc.iscb.util.misc;

public class StringUtil {

	public static String toString(Throwable e) {
		return getCascadeMessage(e);
	}

	public static String getCascadeMessage(Throwable e) {
		StringBuilder s = new StringBuilder(e.toString());
		for (Throwable c = e.getCause(); c != null; c = c.getCause()) {
			s.append(" <- ").append(c);
		}
		return s.toString();
	}
}
