/*
 * Runs the "push_permission" command, which stores a pushed table of entity-to-permit pairs in the
 * ISCB database and then broadcasts the change. For multi-hub accounts the pairs come as plain
 * JSON in "origin_data" and replace only the permissions of the hub named by "isc_hub". Otherwise
 * "origin_data" is used when present; if not, the pairs are decrypted from "data" with the access
 * key stored in T_ISC_HUB_SERVER, and they replace the whole permission table. One connection is
 * opened per call and always closed in the finally block.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.sql.Types;
import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.orm.util.Assert;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.util.connector.IscHubConfigUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Cipher;
import kd.isc.iscb.util.misc.Json;

public class PushPermissionService extends AbstractCommandExecutor {
	
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		savePermission(params);
		return "ok";
	}
	
	private void savePermission(Map<String, Object> params) {
		Connection cn = TX.getConnection("ISCB", false);
		try {
			boolean supportMultiHub = ConnectorUtil.supportMultiHub(IerpUtil.getAccountKey());
			String iscHub = D.s(params.get("isc_hub"));
			String originData = D.s(params.get("origin_data"));
			// In multi-hub mode a missing "isc_hub" is rejected before anything is deleted. There
			// is no encrypted fallback in this branch.
			if (supportMultiHub) {
				ConnectorUtil.checkIscHubNotNull(iscHub);
				Map<String, String> permission = (Map<String, String>) Json.toObject(originData);
				savePermissionInNewWay(cn, iscHub, permission);
			} else {
				defaultHandle(params, cn, originData);
			}
			// Reached only when the save completes without an exception, so other nodes are never
			// told about a half-written permission table.
			IerpConnectorUtil.broadcastPermission();
		} finally {
			DbUtil.close(cn, true);
		}
	}

	/**
	 * A non-null "origin_data" takes priority over "data". The decrypt path needs a deployment row
	 * in T_ISC_HUB_SERVER, or getAccessKey fails its assertion.
	 */
	private void defaultHandle(Map<String, Object> params, Connection cn, String originData) {
		if (originData != null) {
            Map<String, String> permission = (Map<String, String>) Json.toObject(originData);
            savePermissionInOldWay(cn, permission);
        } else {
        	String accessKey = getAccessKey(cn);
        	String data = Cipher.decrypt(D.s(params.get("data")), accessKey);
			Map<String, String> permission = (Map<String, String>) Json.toObject(data);
			savePermissionInOldWay(cn, permission);
        }
	}
	
	/**
	 * Clear-then-insert gives replace semantics: permissions missing from the new map are dropped,
	 * and an empty map leaves no permissions at all.
	 */
	private void savePermissionInOldWay(Connection cn, Map<String, String> permission) {
		IscHubConfigUtil.clearIscHubPermissions(cn);
		for (Map.Entry<String, String> e : permission.entrySet()) {
            IscHubConfigUtil.saveIscHubPermit(cn, e.getKey(), e.getValue());
        }
	}
	
	/**
	 * Like the old way, but clearing and saving are scoped to iscHub, so other hubs' permissions
	 * are kept.
	 */
	private void savePermissionInNewWay(Connection cn, String iscHub, Map<String, String> permission) {
		ConnectorUtil.clearIscHubPermissions(cn, iscHub);
		for (Map.Entry<String, String> e : permission.entrySet()) {
			String meta = e.getKey();
			String permit = e.getValue();
			ConnectorUtil.saveIscHubPermit(cn, meta, permit, iscHub);
		}
	}

	/**
	 * Reads the single deployment row without a filter. If no row exists, Assert.notNull throws
	 * with the localized "no deployment information" message.
	 */
	private String getAccessKey(Connection cn) {
		DataRow row = DbUtil.executeRow(cn, "select fisc_access_key from T_ISC_HUB_SERVER");
		Assert.notNull(row, 
				ResManager.loadKDString("该苍穹连接器没有部署信息。", "PushPermissionService_0", "isc-iscb-connector-ierp"));
		return D.s(row.get("fisc_access_key"));
	}
	
	@SuppressWarnings("unused")
	private String getAccessKeyByHub(Connection cn, String iscHub) {
		ConnectorUtil.checkIscHubNotNull(iscHub);
		DataRow row = DbUtil.executeRow(cn, "select fisc_access_key from T_ISC_HUB_SERVER where fisc_hub = ?", 
				Collections.singletonList(iscHub), Collections.singletonList(Types.VARCHAR));
		Assert.notNull(row, 
				ResManager.loadKDString("该苍穹连接器没有部署信息。", "PushPermissionService_0", "isc-iscb-connector-ierp"));
		return D.s(row.get("fisc_access_key"));
	}

	@Override
	public String getCommand() {
		return "push_permission";
	}
}
