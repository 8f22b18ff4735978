/*
 * Stand-in for the ad SDK: string helpers: a gives the MD5 of a string in hex (a cache file
 * name), c tells whether a string is null or empty.
 */
package com.umeng.common.b;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class g {

	public static String a(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean c(String s) {
		return s == null || s.length() == 0;
	}
}
