package com.treestar.lib.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the maker's Base64 helper, which can't be had: hands on to java.util.Base64. Only
 * the members the project calls; a null text gives "".
 */
public class Base64Coder {

	public static String encodeString(String text) {
		return text == null ? "" : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decodeString(String text) {
		return text == null ? "" : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
