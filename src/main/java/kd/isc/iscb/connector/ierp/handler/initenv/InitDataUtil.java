/*
 * Maps an initialization item name to its handler. Only "permission" is known; any other name,
 * null included, raises IllegalArgumentException with a localized message.
 */
package kd.isc.iscb.connector.ierp.handler.initenv;

import kd.bos.dataentity.resource.ResManager;

public class InitDataUtil {

	public static InitDataHandler getHandler(String item) {
		if ("permission".equals(item)) {
			return new PermissionInitHandler();
		}
		throw new IllegalArgumentException(String.format(ResManager.loadKDString("不支持的初始化项：%s", "InitDataUtil_0", "isc-iscb-connector-ierp"), item));
	}
}
