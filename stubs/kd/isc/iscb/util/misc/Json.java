// Stand-in for the connector SDK's JSON helpers, on fastjson.
package kd.isc.iscb.util.misc;

import com.alibaba.fastjson.JSON;

public class Json {

	public static String toString(Object value) {
		return JSON.toJSONString(value);
	}

	public static Object toObject(String text) {
		return JSON.parse(text);
	}
}
