// Stand-in for the host platform's Web API request: query string and JSON body.
package kd.bos.entity.api;

import java.util.Map;

public record WebApiContext(Map<String, Object> getQueryString, Map<String, Object> getData) {
}
