/*
 * Contract for one initialization item: init applies the given JSON data, and checkState reports
 * whether that data is already in place.
 */
package kd.isc.iscb.connector.ierp.handler.initenv;

import com.alibaba.fastjson.JSONObject;

import kd.isc.iscb.util.connector.InitResult;

public interface InitDataHandler {

	InitResult init(JSONObject data);

	InitResult checkState(JSONObject data);
}
