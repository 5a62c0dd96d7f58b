// Stand-in for the integration platform's service flow cache: flows seeded in t_isc_service_flow (id, number, inputs "a,b").
package kd.isc.iscb.platform.core.cache.data;

import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscb.platform.core.EngineRecords;

public class ServiceFlow {

	public static DynamicObject getByNumber(String number) {
		return new DynamicObject(EngineRecords.require("service flow", "SELECT * FROM t_isc_service_flow WHERE number = ?", number));
	}

	public static DynamicObject getById(long id) {
		return new DynamicObject(EngineRecords.require("service flow", "SELECT * FROM t_isc_service_flow WHERE id = ?", id));
	}
}
