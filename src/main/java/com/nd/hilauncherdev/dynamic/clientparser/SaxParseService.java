/*
 * Builds a Client tree from an XML stream with SAX. current acts as the open-element stack:
 * startElement pushes a child of it and endElement moves back to its parent. The first element
 * opened becomes the root that getClient returns.
 */
package com.nd.hilauncherdev.dynamic.clientparser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * 用SAX解析子包的client.xml，返回根节点
 */
public class SaxParseService extends DefaultHandler {

	/**
	 * Both fields are per parse, so one instance must not parse two streams at once.
	 */
	private Client root;
	private Client current;

	public Client getClient(InputStream inputStream) throws Exception {
		// Reset so the same instance can be reused for another stream.
		root = null;
		current = null;
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(inputStream, this);
		} finally {
			// The stream is closed even when parsing throws; the exception still propagates.
			inputStream.close();
		}
		return root;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// qName is used because a default factory is not namespace aware, and localName can be
		// empty then.
		current = new Client(qName, current);
		if (root == null)
			root = current;
		for (int i = 0; i < attributes.getLength(); i++) {
			current.putAttribute(attributes.getQName(i), attributes.getValue(i));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside any element, such as trailing whitespace after the root closes, is ignored.
		if (current != null)
			current.appendValue(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		current = (Client) current.getParent();
	}
}
