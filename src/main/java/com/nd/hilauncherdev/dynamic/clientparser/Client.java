/*
 * A mutable XML element node built by SaxParseService. The constructor links each new node into
 * its parent's children, so children keep document order. Attributes and text are filled in while
 * parsing, and the Element getters read them.
 */
package com.nd.hilauncherdev.dynamic.clientparser;

import com.nd.hilauncherdev.kitset.xmlparser.Element;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 子包assets/client.xml的内容：根节点及其子节点，每个节点带属性与文本值
 */
public class Client implements Element {

	private final String name;
	private final Client parent;
	/**
	 * LinkedHashMap keeps document order; a repeated key keeps the last value.
	 */
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final List<Element> children = new ArrayList<Element>();
	/**
	 * Collects every text chunk reported for this node; SAX may split one text run into several
	 * calls.
	 */
	private final StringBuilder value = new StringBuilder();

	Client(String name, Client parent) {
		this.name = name;
		this.parent = parent;
		// Adding here, not in the parser, means no node can exist without being attached to its
		// parent.
		if (parent != null)
			parent.children.add(this);
	}

	void putAttribute(String key, String val) {
		attributes.put(key, val);
	}

	void appendValue(char[] ch, int start, int length) {
		value.append(ch, start, length);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAttribute(String key) throws NullPointerException {
		String val = attributes.get(key);
		// Missing attributes are reported by throwing, unlike the two-argument overload.
		if (val == null)
			throw new NullPointerException("no attribute " + key + " in " + name);
		return val;
	}

	@Override
	public String getAttribute(String key, String defaultValue) {
		String val = attributes.get(key);
		return val == null ? defaultValue : val;
	}

	@Override
	public Map<String, String> getAttributes() {
		// Returns the live map, so changes made through it change the node.
		return attributes;
	}

	@Override
	public Element getParent() {
		return parent;
	}

	@Override
	public List<Element> getChildren() {
		// The live list, as with getAttributes.
		return children;
	}

	@Override
	public boolean haveChildren() {
		return !children.isEmpty();
	}

	@Override
	public Element getFirstChild(String childName) {
		// Searches only direct children and returns the first match, or null.
		for (Element child : children) {
			if (child.getName().equals(childName))
				return child;
		}
		return null;
	}

	@Override
	public String getValue() {
		// Trimmed at read time, so the whitespace around nested tags is dropped; text before and
		// after child elements is joined.
		return value.toString().trim();
	}
}
