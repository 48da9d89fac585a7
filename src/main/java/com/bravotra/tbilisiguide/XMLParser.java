/*
 * Stateless XML helpers: getDomElement turns the whole feed string into a DOM, and callers then
 * read each item's child fields with getValue.
 */
package com.bravotra.tbilisiguide;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the update feed's XML into a DOM and the text of an item's fields.
 */
public class XMLParser {

	/**
	 * Parses the whole feed text into a Document.
	 */
	public Document getDomElement(String xml) {
		try {
			InputSource is = new InputSource(new StringReader(xml));
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (ParserConfigurationException e) {
			// A configuration failure becomes IllegalStateException, and malformed or unreadable
			// text becomes IllegalArgumentException, so callers only ever see unchecked
			// exceptions.
			throw new IllegalStateException(e);
		} catch (SAXException e) {
			throw new IllegalArgumentException(e);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The text of the first element named tag under item, or "" when there is none.
	 */
	public String getValue(Element item, String tag) {
		NodeList n = item.getElementsByTagName(tag);
		if (n.getLength() == 0) {
			return "";
		}
		// getElementsByTagName searches all descendants in document order, so a deeper element
		// with the same tag can be the one returned; getTextContent joins the text of its whole
		// subtree.
		return n.item(0).getTextContent();
	}
}
