// Stand-in for the host platform's Web API plug-in interface.
package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;
import kd.bos.entity.api.WebApiContext;

public interface IBillWebApiPlugin {

	ApiResult doCustomService(Map<String, Object> params);

	ApiResult doCustomService(WebApiContext ctx);

	String getVersion();
}
