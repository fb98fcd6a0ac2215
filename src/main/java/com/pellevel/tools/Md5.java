/*
 * Computes MD5 digests and HMAC-MD5 signatures of UTF-8 text. Each instance holds one result in
 * digest, set by the constructor and replaced by each hmac_Md5 call, and stringify turns it into
 * hex.
 */
package com.pellevel.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要与HMAC-MD5签名
 */
public class Md5 {

	private static final int BLOCK_SIZE = 64;

	private byte[] digest;

	/**
	 * 以data的MD5摘要初始化
	 */
	public Md5(String data) {
		digest = md5().digest(getBytes(data));
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] getBytes(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 用key对data做HMAC-MD5(RFC 2104)，结果由getDigest取得
	 */
	public void hmac_Md5(String data, String key) {
		MessageDigest md = md5();
		byte[] k = getBytes(key);
		// A key longer than the 64-byte block is hashed first, e.g. a 100-byte key becomes its
		// 16-byte MD5 and is then zero-padded to 64 below.
		if (k.length > BLOCK_SIZE) {
			k = md.digest(k);
		}
		byte[] ipad = new byte[BLOCK_SIZE];
		byte[] opad = new byte[BLOCK_SIZE];
		for (int i = 0; i < BLOCK_SIZE; i++) {
			byte b = i < k.length ? k[i] : 0;
			ipad[i] = (byte) (b ^ 0x36);
			opad[i] = (byte) (b ^ 0x5c);
		}
		md.update(ipad);
		md.update(getBytes(data));
		// digest() also resets md, so the outer hash starts fresh from opad.
		byte[] inner = md.digest();
		md.update(opad);
		md.update(inner);
		digest = md.digest();
	}

	public byte[] getDigest() {
		return digest;
	}

	/**
	 * 字节转为小写十六进制字符串
	 */
	public static String stringify(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (int i = 0; i < buf.length; i++) {
			// Masking maps a signed byte to 0..255: -1 becomes 255 and prints "ff", while 10
			// prints "0a" after the padded zero.
			int b = buf[i] & 0xff;
			if (b < 0x10) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(b));
		}
		return sb.toString();
	}
}
