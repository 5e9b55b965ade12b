/*
 * A small wrapper over a DOM node for walking parsed XML by the names of direct child elements.
 * parse builds the document node, and getChild, getChildren and getChildText step down one level
 * at a time, skipping text and comment nodes.
 */
package com.nd.hilauncherdev.shop.util;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML节点，包装org.w3c.dom.Node
 */
public class ElementX {

	private final Node node;

	ElementX(Node node) {
		this.node = node;
	}

	/**
	 * 解析XML文本，返回文档节点（根元素为其子节点）；解析失败返回null
	 *
	 * @param charset 文本编码，null为UTF-8
	 */
	public static ElementX parse(String xml, String charset) {
		try {
			String enc = charset == null ? "UTF-8" : charset;
			// The string is encoded with the same charset that is declared on the source, so the
			// parser decodes the bytes back to the same text.
			InputSource source = new InputSource(new ByteArrayInputStream(xml.getBytes(enc)));
			source.setEncoding(enc);
			return new ElementX(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 第一个名为name的子元素，没有时返回null */
	public ElementX getChild(String name) {
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only direct children are searched, and names must match exactly, including any
			// namespace prefix.
			if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
				return new ElementX(n);
			}
		}
		return null;
	}

	/** 第一个名为name的子元素的文本，没有该子元素时返回defaultValue */
	public String getChildText(String name, String defaultValue) {
		ElementX child = getChild(name);
		return child == null ? defaultValue : child.getText();
	}

	/** 全部子元素 */
	public Vector<ElementX> getChildren() {
		Vector<ElementX> children = new Vector<ElementX>();
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children.add(new ElementX(n));
			}
		}
		return children;
	}

	public String getText() {
		// Returns the joined text of all descendants, so an element with nested elements yields
		// their text run together.
		return node.getTextContent();
	}
}
