package com.treestar.lib.gui.actions;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's action manager, which can't be had: every FJAction registers itself
 * here under its command string, and get finds it again.
 */
public abstract class AbstractActionManager {

	private final Map<String, FJAction> actions = new HashMap<String, FJAction>();

	public abstract void createActions();

	/** The action registered last under that command, or null. */
	public FJAction get(ActionCommand cmd) {
		return actions.get(cmd.getActionCommand());
	}

	void register(FJAction action) {
		actions.put(action.getActionCmd(), action);
	}
}
