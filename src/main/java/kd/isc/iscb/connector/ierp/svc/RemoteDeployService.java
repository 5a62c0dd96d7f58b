/*
 * Runs the "remote_deploy" command, which records the integration server's URL, access key and
 * permission mode for this account. A request must pass a shared rate counter, a timestamp check
 * and an optional SQL-key hash check before anything is written. After saving, it reloads the
 * account, makes a test callback to the integration server, and broadcasts refreshCluster so other
 * nodes reload the same account and tenant. Multi-hub accounts keep the server info per "isc_hub",
 * and their callback test uses the URL stored for that hub rather than the request's URL.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.context.RequestContextCreator;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.mq.broadcast.BroadcastService;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.platform.core.util.ContextUtil;
import kd.isc.iscb.util.connector.IscHubConfigUtil;
import kd.isc.iscb.util.connector.PermissionMode;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorCallback;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;
import kd.isc.iscb.util.data.Counter;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;
import kd.isc.iscb.util.misc.Cipher;
import kd.isc.iscb.util.misc.Hash;
import kd.isc.iscb.util.misc.Json;

public class RemoteDeployService extends AbstractCommandExecutor {

	/**
	 * A static counter, so every deploy handled by this JVM shares it. checkInitFrequency
	 * increments and reads it.
	 */
	private static final Counter DEPLOY_COUNTER = new Counter(600 * 1200, 120);

	@Override
	public String getCommand() {
		return "remote_deploy";
	}

	@Override
	public Object exec(ConnectorContext ctx, Map<String, Object> params) {

		// All checks run before the first write, so a rejected request changes no stored server
		// info.
		checkInit(ctx, params);
		checkSqlKey(ctx, params);

		IerpConnectorUtil.initAccount();
		saveIscServerInfo(params);
		// The second initAccount runs after saveIscServerInfo, so the callback test below works
		// with the just-saved server info.
		IerpConnectorUtil.initAccount();
		if (ConnectorUtil.supportMultiHub(IerpUtil.getAccountKey())) {
			String iscHub = D.s(params.get("isc_hub"));
			ConnectorUtil.testCallbackIerp(IerpUtil.getAccountKey(), iscHub, ConnectorUtil.getIerpServerURL(iscHub));
		} else {
			// Here the request URL is used only in the error message. The callback itself goes
			// through ConnectorCallback with the account key.
			String url = D.s(params.get("ierp_server_url"));
			testCallbackIerp(url);
		}
		String[] args = new String[] { RequestContext.get().getAccountId(), RequestContext.get().getTenantId() };
		BroadcastService.broadcastMessageWithApp("iscb", RemoteDeployService.class.getName(), "refreshCluster", args);
		return "ok";
	}
	
	private void checkSqlKey(ConnectorContext ctx, Map<String, Object> params){
		// With no "sql_key_hash" in the request, the SQL-key check is skipped entirely.
		String sql_key_hash = D.s(params.get("sql_key_hash"));
		String salt = D.s(params.get("sql_key_salt"));
		if(sql_key_hash == null) {
			return;
		}
		String mcIerpKey = ctx.getKey();
		// The expected value is the mur64 hash of salt followed by ctx.getKey(), as UTF-8 bytes
		// and converted with D.s. Any mismatch aborts the deploy.
		if (!sql_key_hash.equals(D.s(Hash.mur64((salt + mcIerpKey).getBytes(StandardCharsets.UTF_8))))){
			throw new IscBizException(
					ResManager.loadKDString("当前金蝶云·苍穹（远端）连接配置详情所设置【SQL加密key】与所连接远端苍穹环境设置的"
							+ "租户级参数【ISC_IERP_SQL_KEY】不符，由于安全因素考虑，"
							+ "请保证两边所设置密钥一致，并重新进行部署。", "RemoteDeployService_0", "isc-iscb-connector-ierp"));
		}
	}

	public static void refreshCluster(String account, String tenant) {
		RequestContext ctx = ContextUtil.createRequestContext(account, tenant);
		RequestContextCreator.restoreForMQ(ctx);
		IerpConnectorUtil.initAccount();
	}

	/**
	 * 测试反调返回数据
	 */
	private void testCallbackIerp(String url) {
		try {
			String accountKey = IerpUtil.getAccountKey();
			ConnectorCallback.call(accountKey, "test", new HashMap<String, Object>());
		} catch (Throwable e) {
			throw new IscBizException(
					String.format(
							ResManager.loadKDString("苍穹连接器反调苍穹集成云时报错，url:%1$s,错误内容:", "RemoteDeployService_1",
									"isc-iscb-connector-ierp"),
							url),
					e);
		}
	}

	/**
	 * 检查是否可以重新进行远端部署，防止重放攻击
	 * 
	 * @param ctx
	 * @param params
	 */
	private void checkInit(ConnectorContext ctx, Map<String, Object> params) {
		// The frequency check runs first, so a request with bad check content still uses up a slot
		// in the counter.
		checkInitFrequency();
		checkForDeploy(ctx, params);
	}

	/**
	 * 检查初始化次数
	 */
	private void checkInitFrequency() {
		// The increment happens before the comparison, so rejected calls are counted too. Once the
		// count passes 120, every later call is refused while the counter holds above 120.
		DEPLOY_COUNTER.inc(1);
		if (DEPLOY_COUNTER.get() > 120) {
			throw new IscBizException(ResManager.loadKDString("初始化次数太频繁，请稍候再试（每天不超过120次）。", "RemoteDeployService_3",
					"isc-iscb-connector-ierp"));
		}
	}

	/**
	 * 检查是时间戳是否正确
	 * 
	 * @param ctx
	 * @param params
	 */
	@SuppressWarnings("unchecked")
	private static void checkForDeploy(ConnectorContext ctx, Map<String, Object> params) {
		String encryptContent = D.s(params.get("check_content"));
		String key = IerpConnectorUtil.getDeployKey(D.s(params.get("appId")));
		// The check content must decrypt with the deploy key for the request's "appId" and hold
		// the sender's time in milliseconds under "t".
		Map<String, Object> content = (Map<String, Object>) Json.toObject(Cipher.decrypt(encryptContent, key));
		checkTimeStamp(D.l(content.get("t")));
	}

	/**
	 * 检查时间戳，避免掉重放攻击
	 */
	private static void checkTimeStamp(long timeStamp) {
		long now = System.currentTimeMillis();
		long diff = now - timeStamp;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The limit is 5*60*1000 = 300000 ms in either direction. A diff of 301000 or -301000
		// fails, while -200000 (sender slightly ahead) passes.
		if (Math.abs(diff) > 5 * 60 * 1000L) {
			throw new IscBizException(String.format(ResManager.loadKDString(
					"当前服务器时间为：%1$s，苍穹服务器时间为：%2$s，两者时间差为： %3$s毫秒，超过了最大允许误差，请将两者时间调为一致。", "RemoteDeployService_4",
					"isc-iscb-connector-ierp"), sdf.format(now), sdf.format(timeStamp), diff));
		}
	}

	/**
	 * 保存中间件信息
	 */
	private void saveIscServerInfo(Map<String, Object> params) {
		String key = IerpConnectorUtil.getDeployKey(D.s(params.get("appId")));
		String url = D.s(params.get("ierp_server_url"));
		// The access key arrives encrypted with the same deploy key used by checkForDeploy.
		String accessKey = Cipher.decrypt(D.s(params.get("access_key")), key);
		// "permission_mode" must match a PermissionMode constant name exactly, or Enum.valueOf
		// throws before any connection is opened.
		PermissionMode mode = PermissionMode.valueOf(D.s(params.get("permission_mode")));

		Connection cn = TX.getConnection("ISCB", false);
		try {
			if (ConnectorUtil.supportMultiHub(IerpUtil.getAccountKey())) {
				String iscHub = D.s(params.get("isc_hub"));
				ConnectorUtil.saveIscHubServerInfo(cn, url, accessKey, mode, iscHub);
			} else {
				IscHubConfigUtil.saveIscHubServerInfo(cn, url, accessKey, mode);
			}
		} finally {
			DbUtil.close(cn, true);
		}
	}
}
