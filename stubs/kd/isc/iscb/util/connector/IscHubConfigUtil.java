// Stand-in for the connector SDK's hub settings: the server row and permits in tables, cached per data center (hub null) or per hub.
package kd.isc.iscb.util.connector;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class IscHubConfigUtil {
	public static final Map<String, Map<String, String>> SERVERS = new ConcurrentHashMap<>();
	private static final Map<String, Map<String, String>> PERMITS = new ConcurrentHashMap<>();

	public static Map<String, String> loadIscHubServerInfo(Connection cn, String dataCenter) {
		Map<String, String> row = loadServer(cn, null);
		if (row == null) {
			SERVERS.remove(dataCenter);
		} else {
			SERVERS.put(dataCenter, row);
		}
		return row;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map<String, String> loadServer(Connection cn, String iscHub) {
		return (Map) DbUtil.executeRow(cn, "SELECT * FROM T_ISC_HUB_SERVER WHERE fisc_hub IS NOT DISTINCT FROM ?", Collections.singletonList(iscHub), null);
	}

	public static void loadIscHubPermissions(Connection cn, String dataCenter) {
		if (ConnectorUtil.supportMultiHub(dataCenter)) {
			ConnectorUtil.registerHubCache(dataCenter, cn);
		} else {
			PERMITS.put(dataCenter, loadPermits(cn, null));
		}
	}

	public static Map<String, String> loadPermits(Connection cn, String iscHub) {
		Map<String, String> permits = new HashMap<>();
		for (DataRow row : DbUtil.executeList(cn, "SELECT fmeta, fpermit FROM T_ISC_HUB_PERMIT WHERE fisc_hub IS NOT DISTINCT FROM ?", Collections.singletonList(iscHub), null)) {
			permits.put(D.s(row.get("fmeta")), D.s(row.get("fpermit")));
		}
		return permits;
	}

	public static void saveIscHubServerInfo(Connection cn, String url, String accessKey, PermissionMode mode) {
		saveServer(cn, url, accessKey, mode, null);
	}

	public static void saveServer(Connection cn, String url, String accessKey, PermissionMode mode, String iscHub) {
		DbUtil.executeUpdate(cn, "DELETE FROM T_ISC_HUB_SERVER WHERE fisc_hub IS NOT DISTINCT FROM ?", Collections.singletonList(iscHub), null);
		DbUtil.executeUpdate(cn, "INSERT INTO T_ISC_HUB_SERVER (fisc_hub, fisc_url, fisc_access_key, fpermission_mode) VALUES (?, ?, ?, ?)",
				Arrays.asList(iscHub, url, accessKey, mode.name()), null);
	}

	public static void clearIscHubPermissions(Connection cn) {
		clearPermits(cn, null);
	}

	public static void clearPermits(Connection cn, String iscHub) {
		DbUtil.executeUpdate(cn, "DELETE FROM T_ISC_HUB_PERMIT WHERE fisc_hub IS NOT DISTINCT FROM ?", Collections.singletonList(iscHub), null);
	}

	public static void saveIscHubPermit(Connection cn, String meta, String permit) {
		savePermit(cn, meta, permit, null);
	}

	public static void savePermit(Connection cn, String meta, String permit, String iscHub) {
		DbUtil.executeUpdate(cn, "INSERT INTO T_ISC_HUB_PERMIT (fmeta, fpermit, fisc_hub) VALUES (?, ?, ?)", Arrays.asList(meta, permit, iscHub), null);
	}

	public static void removePermissions(String dataCenter) {
		PERMITS.remove(dataCenter);
	}

	public static boolean hasPermission(String dataCenter, String meta, ConnectorContext.Operation op, ConnectorContext ctx) {
		return permits(PERMITS.get(dataCenter), meta, op);
	}

	public static boolean permits(Map<String, String> permits, String meta, ConnectorContext.Operation op) {
		String permit = permits == null ? null : permits.get(meta);
		return permit != null && permit.indexOf(op.name().charAt(0)) >= 0;
	}

	public static PermissionMode modeOf(Map<String, String> server) {
		return server == null ? null : PermissionMode.valueOf(server.get("fpermission_mode"));
	}
}
