package com.treestar.lib.logging;

/** Stand-in for the maker's log entry, which can't be had: a type, an action and extra text. */
public class SimpleLoggable {

	private final String type;
	private final String action;
	private final String extra;

	public SimpleLoggable(String type, String action, String extra) {
		this.type = type;
		this.action = action;
		this.extra = extra;
	}

	@Override
	public String toString() {
		return type + "\t" + action + "\t" + extra;
	}
}
