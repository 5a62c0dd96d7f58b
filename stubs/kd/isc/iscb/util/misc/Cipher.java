// Stand-in for the connector SDK's cipher: AES keyed from the SHA-256 of the key string, Base64 text.
package kd.isc.iscb.util.misc;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

public class Cipher {
	public static final String DEFAULT_KEY = "iscb-connector-default-key";

	public static String encrypt(String text, String key) {
		return Base64.getEncoder().encodeToString(run(javax.crypto.Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String text, String key) {
		return new String(run(javax.crypto.Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, String key, byte[] data) {
		try {
			javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
			return aes.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("cannot decrypt with this key", e);
		}
	}
}
