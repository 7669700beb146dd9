package com.treestar.lib.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the maker's XML helper, which can't be had: reads XML text or files into SElements
 * and writes them back, through the JDK's XML parser. Only the members the project calls.
 */
public class XMLUtil {

	/** The root element of the text, or null when it is not XML. */
	public SElement stringToElement(String xml) {
		return parse(new InputSource(new StringReader(xml.trim())));
	}

	public SElement fileToElement(File file) {
		return parse(new InputSource(file.toURI().toString()));
	}

	public void write(SElement elem, File file) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + elem).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static SElement parse(InputSource source) {
		try {
			return toElement(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static SElement toElement(Element node) {
		SElement elem = new SElement(node.getTagName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			elem.setString(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				elem.addContent(toElement((Element) children.item(i)));
			}
		}
		return elem;
	}
}
