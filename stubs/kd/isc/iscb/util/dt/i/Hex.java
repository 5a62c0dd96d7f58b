// Stand-in for the connector SDK's hex codec, on commons-codec.
package kd.isc.iscb.util.dt.i;

import org.apache.commons.codec.DecoderException;

public class Hex {

	public static String encode(byte[] data) {
		return org.apache.commons.codec.binary.Hex.encodeHexString(data);
	}

	public static byte[] decode(String text) {
		try {
			return org.apache.commons.codec.binary.Hex.decodeHex(text);
		} catch (DecoderException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
