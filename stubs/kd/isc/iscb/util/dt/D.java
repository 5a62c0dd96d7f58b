// Stand-in for the connector SDK's value conversions.
package kd.isc.iscb.util.dt;

public class D {

	public static String s(Object value) {
		return value == null || "".equals(value) ? null : value.toString();
	}

	public static long l(Object value) {
		return value == null ? 0 : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
	}

	public static boolean x(Object value) {
		return value instanceof Boolean ? (Boolean) value : value != null && "true".equalsIgnoreCase(value.toString().trim());
	}

	public static boolean isLong(String value) {
		try {
			Long.parseLong(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
