package com.treestar.lib.gui.swing;

import javax.swing.Action;
import javax.swing.JCheckBox;

/** Stand-in for the maker's check box, which can't be had: a JCheckBox made from an Action. */
public class FJCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public FJCheckBox(Action action) {
		super(action);
	}
}
