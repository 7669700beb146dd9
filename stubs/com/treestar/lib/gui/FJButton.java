package com.treestar.lib.gui;

import javax.swing.Action;
import javax.swing.JButton;

/** Stand-in for the maker's button class, which can't be had: a JButton made from an Action. */
public class FJButton extends JButton {

	private static final long serialVersionUID = 1L;

	public FJButton(Action action) {
		super(action);
	}
}
