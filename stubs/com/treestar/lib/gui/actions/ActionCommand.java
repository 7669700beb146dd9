package com.treestar.lib.gui.actions;

import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

/** Stand-in for the maker's command interface, which can't be had: names an action. */
public interface ActionCommand {

	String getActionCommand();

	ResizableIcon getResizableIcon();
}
