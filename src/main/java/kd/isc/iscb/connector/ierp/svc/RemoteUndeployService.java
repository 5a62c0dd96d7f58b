/*
 * Runs the "remote_undeploy" command, which removes this account's link to an integration hub
 * after the check content decrypts with the deploy key for "appId". For multi-hub accounts, one
 * call clears the named hub's configuration, then the account is reloaded and
 * RemoteDeployService.refreshCluster is broadcast. Otherwise it deletes hub, permission,
 * event-binding and event-queue rows, unregisters every entity bound to the hub, and clears event,
 * login and permission caches here and on other nodes. The context's connection is always disposed
 * in the finally block.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.db.tx.TX;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.broadcast.BroadcastService;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.platform.core.connector.self.CacheManager;
import kd.isc.iscb.platform.core.connector.self.EventRegister;
import kd.isc.iscb.util.connector.EventBindingCache;
import kd.isc.iscb.util.connector.EventBindingUtil;
import kd.isc.iscb.util.connector.IscHubConfigUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorCallback;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Cipher;
import kd.isc.iscb.util.misc.Json;
import kd.isc.iscb.util.misc.StringUtil;

public class RemoteUndeployService extends AbstractCommandExecutor {
	private static Log logger = LogFactory.getLog(RemoteUndeployService.class);
	@Override
	public String getCommand() {
		return "remote_undeploy";
	}
	
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String iscHub = D.s(params.get("isc_hub"));
		String encryptContent = D.s(params.get("check_content"));
		String key = IerpConnectorUtil.getDeployKey(D.s(params.get("appId")));
		String dataCenter = IerpUtil.getAccountKey();
		// decrypting fails when the check content was not made with the deploy key
		Json.toObject(Cipher.decrypt(encryptContent, key));
		
		// The entity list is read on a separate connection before any deletion, because clearTable
		// removes the binding rows it comes from. It is used only in the single-hub branch.
		List<String> entityList = getIscHubEntityList(iscHub);
		Connection cn = ctx.getConnection();
		try {
			// The multi-hub branch leaves entity registrations and caches alone. Clearing and
			// refreshing go through ConnectorUtil and the refreshCluster broadcast.
			if (ConnectorUtil.supportMultiHub(IerpUtil.getAccountKey())) {
				ConnectorUtil.clearHubConfig(cn, iscHub);
				
				IerpConnectorUtil.initAccount();
				String[] args = new String[] {RequestContext.get().getAccountId(), RequestContext.get().getTenantId()};
				BroadcastService.broadcastMessageWithApp("iscb", RemoteDeployService.class.getName(), "refreshCluster", args);
			} else {
				// Rows are deleted first, then entities unregistered, then caches rebuilt from the
				// now-emptied tables.
				clearTable(cn, iscHub);
				if(entityList.size() > 0) {
					batchUnRegister(cn, entityList);
				}
				clearCache(cn, dataCenter);
			}
		} finally {
			ctx.dispose(cn);
		}
		return "ok";

	}
	
	private void clearTable(Connection cn, String iscHub) {
		EventBindingUtil.deleteIscHub(cn);
		IscHubConfigUtil.clearIscHubPermissions(cn);
		EventBindingUtil.batchDeleteEventBind(cn, iscHub);
		EventBindingUtil.batchDeleteEventQue(cn, iscHub);
	}
	
	/**
	 * Any failure here is logged and swallowed, so the undeploy still returns "ok" once the table
	 * changes are done.
	 */
	private void clearCache(Connection cn, String dataCenter) {
		try {
			logger.info("反部署远端缓存清理及广播:"+ dataCenter);
			RequestContext rc = RequestContext.get();
			EventBindingCache.init(rc.getAccountId(), cn);
			CacheManager.removeEventCache(rc);
			clearIerpDeployCache(dataCenter);
		} catch (Throwable e) {
			logger.error("IERP反部署远端缓存清理异常:" + StringUtil.getCascadeMessage(e));
		}
	}
	
	/**
	 * Each cache is cleared on this node directly and on other nodes by a broadcast naming the
	 * same static method and the dataCenter key.
	 */
	public static void clearIerpDeployCache(String dataCenter) {
		ConnectorCallback.removeLoginInfo(dataCenter);
		BroadcastService.broadcastMessageWithApp("iscb", ConnectorCallback.class.getName(),
				"removeLoginInfo", new Object[] { dataCenter });
		IscHubConfigUtil.removePermissions(dataCenter);
		BroadcastService.broadcastMessageWithApp("iscb", IscHubConfigUtil.class.getName(),
				"removePermissions", new Object[] { dataCenter });
	}
	
	private void batchUnRegister(Connection cn, List<String> entityList) {
		for (String entity : entityList) {
			EventRegister.unRegister(cn, entity);
		}
	}
	
	/**
	 * Reads bound entities on its own connection and skips duplicates with contains, so rows A, B,
	 * A give [A, B] in first-seen order.
	 */
	private List<String> getIscHubEntityList(String iscHub) {
		List<String> entityList = new ArrayList<>();
		Connection cn = TX.getConnection("ISCB", true);
		try {
			String sql = "SELECT fentity FROM T_ISCB_CON_EVT_BND WHERE fisc_hub = ?";
			List<DataRow> dataRows = DbUtil.executeList(cn, sql, Collections.singletonList(iscHub),
					Collections.singletonList(Types.VARCHAR));
			for (DataRow dataRow : dataRows) {
				if (!entityList.contains(D.s(dataRow.get("fentity")))) {
					entityList.add(D.s(dataRow.get("fentity")));
				}
			}
		} finally {
			DbUtil.close(cn);
		}
		return entityList;
		
	}
}
