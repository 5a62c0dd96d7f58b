/*
 * Gives the connector server what it needs inside the local platform: an encryption key, an
 * in-process connection, permission checks, logging and serializable result storage. Permission
 * checks use either the multi-hub registry, keyed by the hub passed to the constructor, or the
 * single-hub configuration of the current account. The choice between them is fixed when the
 * object is built.
 */
package kd.isc.iscb.connector.ierp;

import java.sql.Connection;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.isc.iscb.platform.core.connector.ierp.IerpUtil;
import kd.isc.iscb.platform.core.connector.self.SelfConnection;
import kd.isc.iscb.platform.core.dc.DataCopyTask;
import kd.isc.iscb.util.connector.IscHubConfigUtil;
import kd.isc.iscb.util.connector.PermissionMode;
import kd.isc.iscb.util.connector.server.ConnectorCallback;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.connector.server.Returns;
import kd.isc.iscb.util.connector.server.SerializableResultManager;
import kd.isc.iscb.util.connector.server.SerializableReturns;
import kd.isc.iscb.util.connector.server.hub.ConnectorUtil;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Cipher;
import kd.isc.iscb.util.misc.Json;

public class IerpConnectorContext implements ConnectorContext {
	private String iscHub;
	private boolean supportMultiHub;

	/**
	 * Leaves iscHub null and supportMultiHub false, so isValid always takes the single-hub path
	 * for the current account.
	 */
	public IerpConnectorContext() {

	}

	public IerpConnectorContext(String iscHub) {
		this.iscHub = iscHub;
		// Evaluated once here, so later changes to multi-hub support are not seen by this
		// instance.
		this.supportMultiHub = ConnectorUtil.supportMultiHub(IerpUtil.getAccountKey());
	}

	@Override
	public String getKey() {
		String key = D.s(IerpConnectorUtil.getSQLKey());
		// A missing key or the placeholder "#" falls back to the shared default cipher key.
		if (key == null || "#".equals(key))
			key = Cipher.DEFAULT_KEY;
		return key;
	}

	@Override
	public Connection getConnection() {
		return new SelfConnection();
	}

	@Override
	public void dispose(Connection cn) {
		DbUtil.close(cn, false);
	}

	public boolean supportsTransaction() {
		return false;
	}

	public void logger(String message, Throwable error) {
		log.warn(message, error);
	}

	public void logger(String command, String sql, Map<String, Object> params) {
		StringBuilder message = new StringBuilder();
		message.append("Command:").append(command).append("\r\n");
		// The Sql line is left out when sql is null, while params is always written as JSON.
		if (sql != null) {
			message.append("Sql:").append(sql).append("\r\n");
		}
		message.append("Params:").append(Json.toString(params));
		log.info(message.toString());
	}

	@Override
	public boolean isValid(String meta, Operation op) {
		String dataCenter = IerpUtil.getAccountKey();
		// PUBLIC and DENY_ALL decide at once for every meta and operation. Any other mode falls
		// through to the per-object check below.
		PermissionMode mode = supportMultiHub ? ConnectorUtil.getPermissionMode(iscHub) : ConnectorCallback.getPermissionMode(dataCenter);
		if (PermissionMode.PUBLIC.equals(mode)) {
			return true;
		} else if (PermissionMode.DENY_ALL.equals(mode)) {
			return false;
		}

		return supportMultiHub ? ConnectorUtil.hasPermission(iscHub, meta, op, this) : IscHubConfigUtil.hasPermission(dataCenter, meta, op, this);
	}

	public Returns createReturns(String command) {
		return new SerializableReturns(this);
	}

	public Object getResult(String id) {
		return SerializableResultManager.getResult(this, id);
	}

	public void removeResult(String id) {
		SerializableResultManager.removeChunks(this, id);
	}

	private static Log log = LogFactory.getLog(DataCopyTask.class);
}
