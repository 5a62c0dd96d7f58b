// Stand-in for the connector SDK's multi-hub settings: server rows and permits per hub, cached per hub.
package kd.isc.iscb.util.connector.server.hub;

import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.isc.iscb.util.connector.EventBindingUtil;
import kd.isc.iscb.util.connector.IscHubConfigUtil;
import kd.isc.iscb.util.connector.PermissionMode;
import kd.isc.iscb.util.connector.server.ConnectorCallback;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;

public class ConnectorUtil {
	private static final Set<String> MULTI_HUB = ConcurrentHashMap.newKeySet();
	private static final Map<String, Map<String, String>> SERVERS = new ConcurrentHashMap<>();
	private static final Map<String, Map<String, String>> PERMITS = new ConcurrentHashMap<>();

	public static void openMultiHubSupport(String dataCenter) {
		MULTI_HUB.add(dataCenter);
	}

	public static boolean supportMultiHub(String dataCenter) {
		return MULTI_HUB.contains(dataCenter);
	}

	public static void removeAllCacheByDataCenter(String dataCenter) {
		SERVERS.clear();
		PERMITS.clear();
	}

	public static void clearInvalidConfigs(Connection cn) {
		DbUtil.executeUpdate(cn, "DELETE FROM T_ISC_HUB_PERMIT WHERE fisc_hub NOT IN (SELECT fisc_hub FROM T_ISC_HUB_SERVER WHERE fisc_hub IS NOT NULL)",
				Collections.emptyList(), null);
	}

	public static void registerHubCache(String dataCenter, Connection cn) {
		for (DataRow row : DbUtil.executeList(cn, "SELECT fisc_hub FROM T_ISC_HUB_SERVER WHERE fisc_hub IS NOT NULL", Collections.emptyList(), null)) {
			loadHub(cn, D.s(row.get("fisc_hub")));
		}
	}

	private static void loadHub(Connection cn, String iscHub) {
		Map<String, String> server = IscHubConfigUtil.loadServer(cn, iscHub);
		if (server == null) {
			SERVERS.remove(iscHub);
			PERMITS.remove(iscHub);
		} else {
			SERVERS.put(iscHub, server);
			PERMITS.put(iscHub, IscHubConfigUtil.loadPermits(cn, iscHub));
		}
	}

	public static void refreshHubServer(ConnectorContext ctx, String iscHub) {
		Connection cn = ctx.getConnection();
		try {
			loadHub(cn, iscHub);
		} finally {
			ctx.dispose(cn);
		}
	}

	public static void testCallbackIerp(String dataCenter, String iscHub, String url) {
		try {
			Map<String, Object> params = new HashMap<>();
			params.put("isc_hub", iscHub);
			ConnectorCallback.post(url, "test", params);
		} catch (Exception e) {
			throw new IscBizException("callback to hub " + iscHub + " failed, url: " + url, e);
		}
	}

	public static String getIerpServerURL(String iscHub) {
		Map<String, String> server = iscHub == null ? null : SERVERS.get(iscHub);
		return server == null ? null : server.get("fisc_url");
	}

	public static void saveIscHubServerInfo(Connection cn, String url, String accessKey, PermissionMode mode, String iscHub) {
		checkIscHubNotNull(iscHub);
		IscHubConfigUtil.saveServer(cn, url, accessKey, mode, iscHub);
	}

	public static void checkIscHubNotNull(String iscHub) {
		if (iscHub == null) {
			throw new IscBizException("isc_hub is required when the connector serves several hubs.");
		}
	}

	public static PermissionMode getPermissionMode(String iscHub) {
		return IscHubConfigUtil.modeOf(iscHub == null ? null : SERVERS.get(iscHub));
	}

	public static boolean hasPermission(String iscHub, String meta, ConnectorContext.Operation op, ConnectorContext ctx) {
		return IscHubConfigUtil.permits(iscHub == null ? null : PERMITS.get(iscHub), meta, op);
	}

	public static void clearIscHubPermissions(Connection cn, String iscHub) {
		IscHubConfigUtil.clearPermits(cn, iscHub);
	}

	public static void saveIscHubPermit(Connection cn, String meta, String permit, String iscHub) {
		IscHubConfigUtil.savePermit(cn, meta, permit, iscHub);
	}

	public static void clearHubConfig(Connection cn, String iscHub) {
		checkIscHubNotNull(iscHub);
		DbUtil.executeUpdate(cn, "DELETE FROM T_ISC_HUB_SERVER WHERE fisc_hub = ?", Collections.singletonList(iscHub), null);
		IscHubConfigUtil.clearPermits(cn, iscHub);
		EventBindingUtil.batchDeleteEventBind(cn, iscHub);
		EventBindingUtil.batchDeleteEventQue(cn, iscHub);
	}
}
