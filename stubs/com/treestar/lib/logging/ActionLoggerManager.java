package com.treestar.lib.logging;

/**
 * Stand-in for the maker's usage-log service, which can't be had: hands each action to the logger
 * set with initActionLogger (none: nothing is recorded); sends nothing anywhere.
 */
public class ActionLoggerManager {

	private static final ActionLoggerManager INSTANCE = new ActionLoggerManager();
	private ActionLogger logger;

	public static void initActionLogger(ActionLogger actionLogger) {
		INSTANCE.logger = actionLogger;
	}

	public static ActionLoggerManager getInstance() {
		return INSTANCE;
	}

	public void logLoggable(SimpleLoggable loggable) {
		if (logger != null) {
			logger.log(loggable);
		}
	}

	/** Nothing is sent: the log is already written. */
	public void shutDownAndSend() {
	}
}
