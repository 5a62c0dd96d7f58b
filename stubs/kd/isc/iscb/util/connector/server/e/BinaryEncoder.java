// Stand-in for the connector SDK's binary encoders: hex by default, base64 on request.
package kd.isc.iscb.util.connector.server.e;

import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import kd.isc.iscb.util.dt.i.Hex;

public interface BinaryEncoder {
	AtomicReference<Selector> IMPL = new AtomicReference<>();

	String encode(byte[] data);

	static BinaryEncoder select(String algo) {
		return "base64".equalsIgnoreCase(algo) ? Base64.getEncoder()::encodeToString : Hex::encode;
	}

	interface Selector {

		BinaryEncoder select();
	}
}
