// Stand-in for the connector SDK's event binding cache: the bound hubs per entity and event, per account.
package kd.isc.iscb.util.connector;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class EventBindingCache {
	private static final Map<String, Map<String, List<String>>> HUBS = new ConcurrentHashMap<>();

	public static void init(String accountId, Connection cn) {
		Map<String, List<String>> hubs = new HashMap<>();
		for (DataRow row : DbUtil.executeList(cn, "SELECT fentity, fevent, fisc_hub FROM T_ISCB_CON_EVT_BND", Collections.emptyList(), null)) {
			hubs.computeIfAbsent(row.get("fentity") + "/" + row.get("fevent"), k -> new ArrayList<>()).add(D.s(row.get("fisc_hub")));
		}
		HUBS.put(accountId, hubs);
	}

	public static void remove(String accountId) {
		HUBS.remove(accountId);
	}

	public static List<String> getHubs(String accountId, String entity, String event) {
		return HUBS.getOrDefault(accountId, Collections.emptyMap()).getOrDefault(entity + "/" + event, Collections.emptyList());
	}
}
