package com.treestar.lib.logging;

/**
 * Stand-in for the maker's usage logger, which can't be had: it records each logged action on
 * stderr, after its header, and sends nothing anywhere.
 */
public class ActionLogger {

	public enum ActionLogType {
		MIBELIX
	}

	private final ActionLogType type;
	private boolean headerWritten = false;

	public ActionLogger(int secondsInterval, ActionLogType type) {
		this.type = type;
	}

	protected String getSpecificHeaderSegment() {
		return "";
	}

	synchronized void log(SimpleLoggable loggable) {
		if (!headerWritten) {
			System.err.print("log: " + type + "\n" + getSpecificHeaderSegment());
			headerWritten = true;
		}
		System.err.println("log: " + loggable);
	}
}
