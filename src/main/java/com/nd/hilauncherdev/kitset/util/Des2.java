/*
 * Encrypts bytes with DES in CBC mode with PKCS5 padding and returns the ciphertext as lowercase
 * hex. The key and IV strings are taken as UTF-8 bytes, and only the first 8 bytes of each are
 * used.
 */
package com.nd.hilauncherdev.kitset.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC加密，结果为小写十六进制串，可直接拼入URL
 */
public class Des2 {

	/** 密钥不在代码库中，此处为占位值（取前8字节） */
	public static final String KEY = "DES_KEY_PLACEHOLDER";

	/** 向量不在代码库中，此处为占位值（取前8字节） */
	public static final String DESIV = "DES_IV_PLACEHOLDER";

	public static String encode(String key, String iv, byte[] data) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec),
				new IvParameterSpec(iv.getBytes("UTF-8"), 0, 8));
		byte[] out = cipher.doFinal(data);
		StringBuilder sb = new StringBuilder(out.length * 2);
		for (byte b : out) {
			// Each byte is split into its high and low nibble; masking with 0xf removes sign
			// extension, so the byte -1 becomes "ff". The hex string is twice the ciphertext
			// length, which padding makes a multiple of 8.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
