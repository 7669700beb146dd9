package com.treestar.lib.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Stand-in for the maker's vertical box, which can't be had: a Box that adds the given components
 * in order. Only the members the project calls.
 */
public class VBox extends Box {

	private static final long serialVersionUID = 1L;

	public VBox(Component... components) {
		super(BoxLayout.Y_AXIS);
		for (Component c : components) {
			add(c);
		}
	}
}
