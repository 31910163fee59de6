package com.torretix.main.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password transform for the hub and the cloud forward: the MD5 digest (16 bytes) of the UTF-8
 * bytes of the password.
 */
public class EncryptPassword {

	public static byte[] encrypt(String password) {
		try {
			return MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
