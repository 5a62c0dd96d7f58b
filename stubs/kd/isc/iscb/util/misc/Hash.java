// Stand-in for the connector SDK's hashes: murmur3, the first long of its 128-bit x64 form.
package kd.isc.iscb.util.misc;

import org.apache.commons.codec.digest.MurmurHash3;

public class Hash {

	public static long mur64(byte[] data) {
		return MurmurHash3.hash128x64(data)[0];
	}
}
