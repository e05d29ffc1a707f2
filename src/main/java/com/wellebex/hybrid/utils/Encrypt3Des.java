/*
 * Turns a string into a self-checking Base64 token with a fresh IV, and back again. The key comes
 * from two global strings plus a per-call secret. Encrypt and decrypt must see the same three
 * values, so changing either static key makes earlier tokens undecryptable.
 */
package com.wellebex.hybrid.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密工具
 * <p>
 * Key: the first 24 bytes of SHA-256(UTF-8 of key1 + '\0' + key2 + '\0' + secret), where a null
 * part counts as "". Cipher: DESede/CBC/PKCS5Padding with a random 8-byte IV. Before encryption
 * the first 4 bytes of SHA-256(plain) are put in front of the plain text, so decryption with any
 * other key fails with an exception instead of returning text.
 * Output: Base64 (no line breaks) of IV + cipher text.
 */
public class Encrypt3Des {

	/** 加密秘钥1（全局） */
	public static String sEncryptKey1 = "";
	/** 加密秘钥2（全局） */
	public static String sEncryptKey2 = "";

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int IV_LENGTH = 8;
	private static final int CHECK_LENGTH = 4;

	/**
	 * 加密
	 * @param plain 明文
	 * @param secret 业务密匙
	 * @return Base64密文
	 */
	public static String encrypt(String plain, String secret) throws Exception {
		// A null plain text is treated as "", so it comes back from decrypt as "".
		byte[] data = (plain == null ? "" : plain).getBytes(UTF8);
		byte[] check = Arrays.copyOf(sha256(data), CHECK_LENGTH);
		// Example: plain "hi" gives 2 data bytes plus 4 check bytes. Padding raises those 6 bytes
		// to 8 cipher bytes, and with the 8-byte IV the 16 bytes encode as 24 Base64 characters.
		byte[] input = new byte[CHECK_LENGTH + data.length];
		System.arraycopy(check, 0, input, 0, CHECK_LENGTH);
		System.arraycopy(data, 0, input, CHECK_LENGTH, data.length);

		byte[] iv = new byte[IV_LENGTH];
		// A new random IV on every call makes the same input encrypt differently each time. The IV
		// is stored in front of the cipher text so decrypt can rebuild it.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, buildKey(secret), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(input);

		byte[] out = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * 解密
	 * @param cipherText Base64密文，为空（未保存过）时返回空字符串
	 * @param secret 业务密匙
	 * @return 明文
	 * @throws Exception 密文格式错误或秘钥不符
	 */
	public static String decrypt(String cipherText, String secret) throws Exception {
		if (cipherText == null || cipherText.length() == 0) {
			return "";
		}
		byte[] all = Base64.decode(cipherText, Base64.NO_WRAP);
		// Eight bytes or fewer leave no cipher block after the IV.
		if (all.length <= IV_LENGTH) {
			throw new GeneralSecurityException("cipher text too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, buildKey(secret), new IvParameterSpec(all, 0, IV_LENGTH));
		// With a wrong key, the padding check in doFinal can already throw BadPaddingException.
		// The hash prefix below catches results whose padding happens to look valid.
		byte[] input = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
		if (input.length < CHECK_LENGTH) {
			throw new GeneralSecurityException("wrong key");
		}
		byte[] data = Arrays.copyOfRange(input, CHECK_LENGTH, input.length);
		byte[] check = Arrays.copyOf(sha256(data), CHECK_LENGTH);
		if (!MessageDigest.isEqual(check, Arrays.copyOf(input, CHECK_LENGTH))) {
			throw new GeneralSecurityException("wrong key");
		}
		return new String(data, UTF8);
	}

	private static SecretKey buildKey(String secret) throws Exception {
		// The '\0' separators keep ("ab", "c") and ("a", "bc") from giving the same key material.
		String material = nonNull(sEncryptKey1) + '\0' + nonNull(sEncryptKey2) + '\0' + nonNull(secret);
		// SHA-256 gives 32 bytes but DESedeKeySpec needs 24, so the rest is dropped.
		byte[] key = Arrays.copyOf(sha256(material.getBytes(UTF8)), 24);
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(key));
	}

	private static byte[] sha256(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
