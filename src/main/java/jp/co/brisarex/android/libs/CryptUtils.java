package jp.co.brisarex.android.libs;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化ユーティリティ. Every result is lower-case hex, so it never holds the ";" and "="
 * that the authentication key is split on.
 */
public class CryptUtils {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A random non-negative int, used as a key part. */
	public static int getRandamInt() {
		// The bound is exclusive, so the result is 0 to MAX_VALUE-1 and has no '-' sign.
		return RANDOM.nextInt(Integer.MAX_VALUE);
	}

	/** One-way hash (SHA-256) of the UTF-8 text. */
	public static String crypt(String in_str) throws Exception {
		// SHA-256 is 32 bytes, so the result is always 64 hex characters.
		return asHex(MessageDigest.getInstance("SHA-256").digest(in_str.getBytes("UTF-8")));
	}

	/** AES-CBC with a 128-bit key taken from the SHA-256 of in_key: the random IV, then the cipher text. */
	public static String encrypt(String in_str, String in_key) throws Exception {
		// The first 16 of the 32 digest bytes make the 128-bit AES key.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(in_key.getBytes("UTF-8")), 16);
		byte[] iv = new byte[16];
		// A fresh IV on each call, so the same text and key give different output each time.
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// The first 32 hex characters are the IV; a decrypter must split them off before the
		// cipher text.
		return asHex(iv) + asHex(cipher.doFinal(in_str.getBytes("UTF-8")));
	}

	/** RSA (PKCS#1 v1.5) with the Base64 X.509 public key. */
	public static String encryptRsa(String in_str, String in_publicKey) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(in_publicKey, Base64.DEFAULT)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 v1.5 limits the input to the key size less 11 bytes (245 bytes for a 2048-bit
		// key); longer text throws.
		return asHex(cipher.doFinal(in_str.getBytes("UTF-8")));
	}

	public static String asHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Two digits per byte, high nibble first; & 0xF drops the sign bits, so byte -1 gives
			// "ff".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
