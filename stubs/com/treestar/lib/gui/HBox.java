package com.treestar.lib.gui;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;

/**
 * Stand-in for the maker's horizontal box, which can't be had: a Box that adds the given
 * components in order and nothing else. Only the members the project calls.
 */
public class HBox extends Box {

	private static final long serialVersionUID = 1L;

	public HBox(Component... components) {
		super(BoxLayout.X_AXIS);
		for (Component c : components) {
			add(c);
		}
	}

	public HBox(boolean first, boolean second, Component... components) {
		this(components);
	}

	public HBox(boolean first, boolean second, boolean third, Component... components) {
		this(components);
	}
}
