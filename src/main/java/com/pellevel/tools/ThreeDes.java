/*
 * Encrypts and decrypts UTF-8 strings with Triple DES, using a key derived from a text key and
 * carrying ciphertext as unwrapped Base64. DataDecrypt reverses DataEncrypt only when given the
 * same key string. Both methods catch every exception, print it and return null.
 */
package com.pellevel.tools;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加解密，密文为Base64字符串
 */
public class ThreeDes {

	private static final String ALGORITHM = "DESede";

	/**
	 * key的UTF-8字节循环补足24字节(16字节的key即K1K2K1)，超出部分舍去
	 */
	private static SecretKey getKey(String key) throws Exception {
		byte[] k = key.getBytes("UTF-8");
		byte[] k24 = new byte[24];
		for (int i = 0; i < 24; i++) {
			// Example: a 5-byte key fills positions 0..23 with k[i % 5], so the last byte is k[3];
			// a 30-byte key keeps only its first 24 bytes.
			k24[i] = k.length == 0 ? 0 : k[i % k.length];
		}
		return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(k24));
	}

	/**
	 * 用key加密data
	 * @return Base64密文，失败时为null
	 */
	public static String DataEncrypt(String key, String data) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 用key解密DataEncrypt得到的密文
	 * @return 明文，失败时为null
	 */
	public static String DataDecrypt(String key, String data) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, getKey(key));
			return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
