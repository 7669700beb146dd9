package com.treestar.lib.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's XML element class, which can't be had: a named element with string
 * attributes and ordered child elements. Only the members the project calls.
 */
public class SElement {

	private String name = "";
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<SElement> children = new ArrayList<SElement>();

	public SElement() {
	}

	public SElement(String name) {
		this.name = name;
	}

	/** A deep copy of elem. */
	public SElement(SElement elem) {
		name = elem.name;
		attributes.putAll(elem.attributes);
		for (SElement child : elem.children) {
			children.add(new SElement(child));
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The attribute's value, or null when it is absent. */
	public String getAttribute(String key) {
		return attributes.get(key);
	}

	/** The attribute's value, or "" when it is absent. */
	public String getString(String key) {
		String value = attributes.get(key);
		return value == null ? "" : value;
	}

	public int getInt(String key) {
		try {
			return Integer.parseInt(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double getDouble(String key) {
		try {
			return Double.parseDouble(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean getBool(String key) {
		return Boolean.parseBoolean(getString(key).trim());
	}

	public void setString(String key, String value) {
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
	}

	public void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	public void setDouble(String key, double value) {
		setString(key, Double.toString(value));
	}

	public void setBool(String key, boolean value) {
		setString(key, Boolean.toString(value));
	}

	public void removeAttribute(String key) {
		attributes.remove(key);
	}

	/** The first child of that name, or null. */
	public SElement getChild(String childName) {
		for (SElement child : children) {
			if (child.name.equals(childName)) {
				return child;
			}
		}
		return null;
	}

	/** The children of that name in a new list, so callers may remove children while looping. */
	public List<SElement> getChildren(String childName) {
		List<SElement> list = new ArrayList<SElement>();
		for (SElement child : children) {
			if (child.name.equals(childName)) {
				list.add(child);
			}
		}
		return list;
	}

	public boolean hasAnyChildWithName(String... names) {
		for (String childName : names) {
			if (getChild(childName) != null) {
				return true;
			}
		}
		return false;
	}

	public void addContent(SElement child) {
		children.add(child);
	}

	/** Replaces the first child of the same name, else appends. */
	public void addOrReplace(SElement child) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).name.equals(child.name)) {
				children.set(i, child);
				return;
			}
		}
		children.add(child);
	}

	public void remove(SElement child) {
		children.remove(child);
	}

	public void removeChild(String childName) {
		SElement child = getChild(childName);
		if (child != null) {
			children.remove(child);
		}
	}

	/** The element as XML text, without a declaration. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb, "");
		return sb.toString();
	}

	private void write(StringBuilder sb, String indent) {
		sb.append(indent).append('<').append(name);
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			sb.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		if (children.isEmpty()) {
			sb.append("/>\n");
			return;
		}
		sb.append(">\n");
		for (SElement child : children) {
			child.write(sb, indent + "\t");
		}
		sb.append(indent).append("</").append(name).append(">\n");
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
	}
}
