package com.treestar.lib.parsing;

/**
 * Stand-in for the maker's parsing helper, which can't be had. Only the members the project calls.
 */
public class ParseUtil {

	/** The whole number the text holds; throws NumberFormatException when it holds none. */
	public static int getInteger(String text) {
		return Integer.parseInt(text.trim());
	}
}
