/*
 * Returns a fresh random salt on each call: 16 bytes from a shared SecureRandom, hex-encoded.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.security.SecureRandom;
import java.util.Map;

import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.i.Hex;

public class GetSaltService extends AbstractCommandExecutor {
	/**
	 * One generator instance is shared by all calls and threads.
	 */
	private static final SecureRandom random = new SecureRandom();

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		return Hex.encode(salt);
	}

	@Override
	public String getCommand() {
		return "get_salt";
	}
}
