/*
 * Initializes hub permissions from a JSON object mapping permission key to value, and checks
 * whether stored permissions match it. init wipes all stored permissions and writes each entry
 * back, so the given data becomes the full set. checkState reads the stored permits and lists the
 * keys whose stored value differs.
 */
package kd.isc.iscb.connector.ierp.handler.initenv;

import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.connector.InitResult;
import kd.isc.iscb.util.connector.IscHubConfigUtil;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class PermissionInitHandler implements InitDataHandler {

	@Override
	public InitResult init(JSONObject data) {
		// This connection is opened with false as the second argument, while checkState opens its
		// connection with true.
		Connection cn = TX.getConnection("ISCB", false);
		try {
			// Clearing first means that keys absent from data are removed, not kept.
			IscHubConfigUtil.clearIscHubPermissions(cn);
			for (Map.Entry<String, Object> e : data.entrySet()) {
				IscHubConfigUtil.saveIscHubPermit(cn, e.getKey(), D.s(e.getValue()));
			}
			return new InitResult(true, null);
		} finally {
			DbUtil.close(cn, true);
		}
	}

	@Override
	public InitResult checkState(JSONObject data) {
		Connection cn = TX.getConnection("ISCB", true);
		try {
			Map<String, String> permits = IscHubConfigUtil.loadPermits(cn, null);
			List<String> missing = new ArrayList<>();
			for (Map.Entry<String, Object> e : data.entrySet()) {
				// A key whose stored value differs from the requested one is reported as missing.
				if (!D.s(e.getValue()).equals(permits.get(e.getKey()))) {
					missing.add(e.getKey());
				}
			}
			// Success only when nothing is missing; otherwise the message is the list's toString,
			// e.g. "[a, b]".
			return new InitResult(missing.isEmpty(), missing.isEmpty() ? null : missing.toString());
		} finally {
			DbUtil.close(cn);
		}
	}
}
