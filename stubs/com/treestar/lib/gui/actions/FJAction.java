package com.treestar.lib.gui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.treestar.lib.logging.ActionLoggerManager;
import com.treestar.lib.logging.SimpleLoggable;

/**
 * Stand-in for the maker's action class, which can't be had: an action registered with its manager
 * under its command string, that runs doAction and logs what was done.
 */
public abstract class FJAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private final String actionCmd;

	public FJAction(ActionCommand cmd, AbstractActionManager manager) {
		this(cmd.getActionCommand(), manager);
	}

	public FJAction(String cmd, AbstractActionManager manager) {
		actionCmd = cmd;
		putValue(ACTION_COMMAND_KEY, cmd);
		manager.register(this);
	}

	public String getActionCmd() {
		return actionCmd;
	}

	public void setName(String name) {
		putValue(NAME, name);
	}

	public void setTip(String tip) {
		putValue(SHORT_DESCRIPTION, tip);
	}

	/** What the log records beside the command. */
	public String addExtraInfo() {
		return "";
	}

	public abstract void doAction(ActionEvent e);

	public void actionPerformed(ActionEvent e) {
		doAction(e);
		ActionLoggerManager.getInstance().logLoggable(new SimpleLoggable("Action", actionCmd, addExtraInfo()));
	}
}
