// Stand-in for the integration platform's API credential check: passes when the request has a signed-in user.
package kd.isc.iscb.platform.core.api;

import kd.bos.context.RequestContext;
import kd.bos.entity.api.ApiResult;

public class UserPermissionUtil {

	public static ApiResult checkAPIPermByParam(String permission, String code) {
		RequestContext ctx = RequestContext.get();
		return ctx != null && ctx.getUser() != null ? ApiResult.success(null) : ApiResult.fail("not signed in: no API permission");
	}
}
