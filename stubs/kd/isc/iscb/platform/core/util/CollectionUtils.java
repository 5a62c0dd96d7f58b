// Stand-in for the integration platform's collection helpers.
package kd.isc.iscb.platform.core.util;

public class CollectionUtils {

	public static boolean isEmpty(Object[] values) {
		return values == null || values.length == 0;
	}
}
