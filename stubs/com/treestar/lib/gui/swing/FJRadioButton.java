package com.treestar.lib.gui.swing;

import javax.swing.Action;
import javax.swing.JRadioButton;

/** Stand-in for the maker's radio button, which can't be had: a JRadioButton made from an Action. */
public class FJRadioButton extends JRadioButton {

	private static final long serialVersionUID = 1L;

	public FJRadioButton(Action action) {
		super(action);
	}
}
