/*
 * Prepares and guards the connector on the local platform side. When the class loads, it checks
 * each account of the environment for multi-hub support and schedules an init task for it.
 * initAccount then loads the hub connection and permission caches, starts the business listener
 * and schedules one result-slice cleanup task per account and tenant. The check methods turn
 * ctx.isValid results into exceptions, and broadcastPermission reloads permission caches on every
 * node. The key methods derive a deploy key from an open app's secret and use it to decrypt
 * request payloads.
 */
package kd.isc.iscb.connector.ierp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.sql.Connection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.encrypt.Encrypters;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.broadcast.BroadcastService;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.Assert;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.platform.core.connector.self.IscBizListener;
import kd.isc.iscb.platform.core.task.ScheduleManager;
import kd.isc.iscb.platform.core.util.CollectionUtils;
import kd.isc.iscb.platform.core.util.ContextUtil;
import kd.isc.iscb.util.connector.IscHubConfigUtil;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.db.Table;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;
import kd.isc.iscb.util.misc.Cipher;
import kd.isc.iscb.util.misc.Pair;

public class IerpConnectorUtil {

	private static final Log logger = LogFactory.getLog(IerpConnectorUtil.class);
	private static final Map<Pair<String, String>, ResultSliceCleanTask> cleaners = new ConcurrentHashMap<>();
	private static final SecureRandom rnd = new SecureRandom();
	
	static {
		logger.info("start invoke IerpConnectorInitEnv");
		try {
			// Tasks are spread out: each account waits 5 times a rising counter plus one random
			// offset of 0 to 19, so with offset 7 the first three accounts get delays of 32, 37
			// and 42.
			int delay = 5;
			int offset = rnd.nextInt(20);
			for (Account c : AccountUtils.getAllAccountsOfCurrentEnv()) {
				//多HUB支持
				boolean support = IerpConnectorUtil.supportMultiHub(c);
				if (support) {
					//该集合内的租户需要支持多HUB
					ConnectorUtil.openMultiHubSupport(c.getAccountId() + "," + c.getTenantId());
				}
				
				RequestContext ctx = ContextUtil.createRequestContext(c.getAccountId(), c.getTenantId());
				ScheduleManager.submit(new IerpConnectorInitEnv(c.getAccountId()), ctx, 5 * delay++ + offset);
				logger.info("submit IerpConnectorInitEnv task" + c.getAccountId());
			}
		} catch (Throwable e) {
			logger.warn("IerpConnectorUtil init failed.", e);
		}
	}
	
	/**
	 * Reads the tenant-specific list first and the global list only when the first is absent. The
	 * account id is matched by a substring contains test on the raw list string.
	 */
	private static boolean supportMultiHub(Account c) {
		String iscSupportMultiHubDcList = D.s(
		// 指定租户的配置
		System.getProperty(c.getTenantId() + "_isc_support_multi_hub_dc_list"));
		if (iscSupportMultiHubDcList == null) {
			// 公有配置
			iscSupportMultiHubDcList = D.s(System.getProperty("isc_support_multi_hub_dc_list"));
		}

		return iscSupportMultiHubDcList != null && iscSupportMultiHubDcList.contains(c.getAccountId());
	}
	

	// 用于刷新该账套下所有租户的HUB对接信息
	public static void initAccount() {
		try {
			initIscHubTable();
			IscBizListener.init();
			createCleanSliceJob();
		} catch (Exception e) {
			// The failure is logged with the current account id and then rethrown to the caller.
			logger.warn("苍穹连接器初始化失败，账套ID=" + RequestContext.get().getAccountId(), e);
			throw e;
		}
	}

	// 刷新缓存
	private static void initIscHubTable() {
		Connection cn = TX.getConnection("ISCB", false);
		try {
			//兼容对接过多HUB的情况
			String accountKey = IerpUtil.getAccountKey();
			// Multi-hub accounts clear their cache, prune invalid hub logins and then re-register
			// every hub, in that order, all on the one connection closed below.
			if (ConnectorUtil.supportMultiHub(accountKey)) {
				ConnectorUtil.removeAllCacheByDataCenter(accountKey);
				//清理所有无效的hub登录信息
				ConnectorUtil.clearInvalidConfigs(cn);
				// 缓存所有HUB对接信息
				ConnectorUtil.registerHubCache(accountKey, cn);
			} else {
				//先加载连接器各个连接信息
				Map<String, String> loginInfo = IscHubConfigUtil.loadIscHubServerInfo(cn, accountKey);
				//如果连接器存在有效连接信息，才加载权限控制信息相关的。
				if (loginInfo != null) {
					// Permissions are loaded only when server login info exists, so with no
					// connection configured they stay unloaded.
					IscHubConfigUtil.loadIscHubPermissions(cn, accountKey);
				}
			}
		} finally {
			DbUtil.close(cn, true);
		}
	}
	
	private static void createCleanSliceJob() {
		String account = RequestContext.get().getAccountId();
		String tenant = RequestContext.get().getTenantId();
		Pair<String, String> info = new Pair<>(account, tenant);
		ResultSliceCleanTask task = new ResultSliceCleanTask(account, tenant);
		// putIfAbsent keeps a single cleanup task per account and tenant in this JVM even when
		// initAccount runs again. Its delay is random, from 600 to 1199.
		if (cleaners.putIfAbsent(info, task) == null) {
			RequestContext ctx = ContextUtil.createRequestContext(account, tenant);
			ScheduleManager.submit(task, ctx, rnd.nextInt(10 * 60) + 10 * 60);
		}
	}
	
	public static void checkPermission(ConnectorContext ctx, String meta, ConnectorContext.Operation op) {
		if (meta == null) {
			throw new IllegalArgumentException(ResManager.loadKDString("集成对象为空，无法校验权限。", "IerpConnectorUtil_0", "isc-iscb-connector-ierp"));
		}
		if (!ctx.isValid(meta, op)) {
			throw new IscBizException(String.format(ResManager.loadKDString("苍穹连接器未部署或未授权, 无权限执行%1$s的%2$s操作。", "IerpConnectorUtil_1", "isc-iscb-connector-ierp"), meta, op.name()));
		}
	}

	public static void checkReadOrWritePermission(ConnectorContext ctx, String meta) {
		if (meta == null) {
			throw new IllegalArgumentException(ResManager.loadKDString("集成对象为空，无法校验权限。", "IerpConnectorUtil_0", "isc-iscb-connector-ierp"));
		}
		// Passes if the object is allowed for either writing or reading.
		if (!ctx.isValid(meta, ConnectorContext.Operation.WRITE) && !ctx.isValid(meta, ConnectorContext.Operation.READ)) {
			throw new IscBizException(String.format(ResManager.loadKDString("苍穹连接器未部署或未授权，无法获取%s信息。", "IerpConnectorUtil_3", "isc-iscb-connector-ierp"), meta));
		}
	}

	/**
	 * Checks the main table first, then each entry table, and throws on the first one denied with
	 * that table's name.
	 */
	public static void checkPermission(ConnectorContext ctx, String mainTable, Map<String, Pair<Table, String>> entryTables, ConnectorContext.Operation op) {
		if (!ctx.isValid(mainTable, op)) {
			throw new IscBizException(String.format(ResManager.loadKDString("无权限执行数据表%1$s的%2$s操作。", "IerpConnectorUtil_4", "isc-iscb-connector-ierp"), mainTable, op.name()));
		}
		for (Pair<Table, String> value : entryTables.values()) {
			String tabName = value.getA().getName();
			if (!ctx.isValid(tabName, op)) {
				throw new IscBizException(String.format(ResManager.loadKDString("无权限执行数据表%1$s的%2$s操作。", "IerpConnectorUtil_4", "isc-iscb-connector-ierp"), tabName, op.name()));
			}
		}
	}

	public static void broadcastPermission() {
		String account = RequestContext.get().getAccountId();
		String tenant = RequestContext.get().getTenantId();

		// Refreshes this node directly, then broadcasts by class and method name so that other
		// nodes call refreshPermission with the same account and tenant. Renaming that method or
		// changing its parameters breaks the broadcast.
		refreshPermission(account, tenant);
		BroadcastService.broadcastMessageWithApp("iscb", IerpConnectorUtil.class.getName(), "refreshPermission",
				new String[] { account, tenant });

	}

	public static void refreshPermission(String account, String tenant) {
		// Restores a request context for the given account and tenant so that getAccountKey and
		// the ISCB connection resolve to it. Errors are logged and swallowed, so a broadcast
		// receiver does not fail.
		RequestContext ctx = ContextUtil.createRequestContext(account, tenant);
		RequestContextCreator.restoreForMQ(ctx);
		Connection cn = TX.getConnection("ISCB", false);

		try {
			IscHubConfigUtil.loadIscHubPermissions(cn, IerpUtil.getAccountKey());
		} catch (Exception e) {
			logger.warn("苍穹连接器端资源授权缓存刷新失败!", e);
		} finally {
			DbUtil.close(cn);
		}
	}

	public static String getDeployKey(String appId) {
		String appSecret = getAppSecret(appId);
		// Secrets longer than 60 characters lose their last 32: a 64-character secret yields its
		// first 32, while one of 60 or fewer is returned whole.
		if (appSecret.length() > 60) {
			return appSecret.substring(0, appSecret.length() - 32);
		} else {
			return appSecret;
		}
	}

	public static String getAppSecret(String appId) {
		Assert.notNull(appId, ResManager.loadKDString("appId为空。", "IerpConnectorUtil_5", "isc-iscb-connector-ierp"));
		QFilter[] filters = { new QFilter("number", "=", appId) };
		// Loads at most one open app with this number and returns its syspwd field. No match
		// throws.
		DynamicObject[] objects = BusinessDataServiceHelper.load("open_3rdapps", "id, number, syspwd", filters, null, 1);
		if (!CollectionUtils.isEmpty(objects)) {
			return objects[0].getString("syspwd");
		}
		throw new IllegalArgumentException(String.format(ResManager.loadKDString("未找到编码为%s的开放应用。", "IerpConnectorUtil_6", "isc-iscb-connector-ierp"), appId));
	}

	public static String getSQLKey() {
		String iscIerpSqlKey = ContextUtil.getTenantProperty("ISC_IERP_SQL_KEY");
		// Logs only whether the key is set and masks its value.
		logger.info("IERP远端key:" + (iscIerpSqlKey == null ? "null" : "******"));
		if (Encrypters.isEncrypted(iscIerpSqlKey)) {
			return Encrypters.decode(iscIerpSqlKey);
		} else {
			return iscIerpSqlKey;
		}
	}

	/**
	 * Expects encryptData and appId in params. The appId selects the open app whose deploy key
	 * decrypts the payload, and the payload must parse as a JSON object.
	 */
	public static JSONObject decryptData(Map<String, Object> params) {
		String encryptData = D.s(params.get("encryptData"));
		String key = getDeployKey(D.s(params.get("appId")));
		String data = Cipher.decrypt(encryptData, key);
		return JSON.parseObject(data);
	}
}
