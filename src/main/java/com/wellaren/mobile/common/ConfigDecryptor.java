package com.wellaren.mobile.common;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts the bundled config: Base64 of a 16-byte IV followed by AES/CBC/PKCS5 data, keyed by SHA-256 of the key string. */
public final class ConfigDecryptor {
	private final SecretKeySpec key;

	public ConfigDecryptor(String key) throws Exception {
		// SHA-256 always yields 32 bytes, so the key is AES-256 whatever the length of the key
		// string.
		this.key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), "AES");
	}

	public String decrypt(String text) throws Exception {
		byte[] data = Base64.decode(text, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The first 16 decoded bytes are the IV; input that decodes to fewer than 16 bytes throws
		// here.
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
	}
}
