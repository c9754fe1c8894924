/*
 * Reads and edits text in a W3C DOM tree and turns an element subtree into an XML string. The
 * lookup helpers return the first match they find. setInnerText changes the element's first text
 * node in place, or adds one. elementToString hands a StringWriter-backed Android XmlSerializer to
 * writeElementTo, which walks the subtree recursively and writes elements, attributes and text
 * with an empty namespace.
 */
package com.obletix.help;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class XmlHelper {

	
	/**
	 * Only direct children are scanned, not deeper descendants; returns null when no child element
	 * has that name.
	 */
	public static Element getChildByName(Element e, String name) { 
		NodeList l = e.getChildNodes();
		
		if (l==null || l.getLength()==0) return null;
		
		for (int i = 0; i < l.getLength(); i++) {
			Node n = l.item(i);
			if (n instanceof Element && ((Element)n).getNodeName().equals(name)) {	
				return (Element)n;
			}
		}
		return null;    
	}
	
	public static String getInnerText(Element e) {
	    NodeList l = e.getChildNodes();

	    if (l==null || l.getLength()==0) return "";
	    // Only the first text child is returned, so text after an intervening child element is
	    // ignored; "" when there is none.
	    for (int idx = 0; idx < l.getLength(); idx++) {
	        if (l.item(idx).getNodeType() == Node.TEXT_NODE)
	          return l.item(idx).getNodeValue();
	    }

	    return "";
	}
	
	public static String getInnerTextFromChild(Element e, String childElement) {
		// getElementsByTagName searches all descendants in document order, unlike getChildByName,
		// so item(0) may be a grandchild.
		Element podElement = (Element) e.getElementsByTagName(childElement).item(0);
		return getInnerText(podElement);
	}
	
	public static String getTextFromAttribute(Element e, String attribute) {
		String attributeValue = e.getAttribute(attribute);
		return attributeValue;
	}
	
	public static void setInnerText(Element e, String val) {
	    NodeList l = e.getChildNodes();
	    if (l != null && l.getLength()>0) {
	        for (int idx = 0; idx < l.getLength(); idx++) {
	            Node n = l.item(idx);
	            // Only the first text node is replaced; any later text children stay as they are.
	            if (n.getNodeType() == Node.TEXT_NODE) {
	                    Node text = e.getOwnerDocument().createTextNode(val);
	                    e.replaceChild(text, n);
	                return;
	            }
	        }
	    }

	    // Reached when there is no text child, so the new text goes after any existing children.
	    Node text = e.getOwnerDocument().createTextNode(val);
	    e.appendChild(text);
	}

	
	public static void writeElementTo(Element e, XmlSerializer s) throws IOException {
	    s.startTag("", e.getNodeName());
	    if (e.hasAttributes()) {
	        NamedNodeMap m = e.getAttributes();
	        for (int i = 0; i < m.getLength(); i++) {
	            Node n = m.item(i);
	            s.attribute("", n.getNodeName(), n.getNodeValue());
	        }
	    }

	    if (e.hasChildNodes()) {      
	        NodeList kids = e.getChildNodes();
	        for (int i = 0; i < kids.getLength(); i++) {
	            Node n = kids.item(i);

	            // Comments, CDATA sections and other node types match neither branch and are not
	            // written.
	            if (n.getNodeType() == Node.ELEMENT_NODE)
	                writeElementTo((Element)n,s);
	            else if (n.getNodeType() == Node.TEXT_NODE) 
	                s.text(n.getNodeValue());      
	        }
	    }
	    s.endTag("", e.getNodeName());
	}

	public static String elementToString(Element element) throws IOException {
	    StringWriter stringOut = new StringWriter();
	    XmlSerializer serializer = Xml.newSerializer();
	    serializer.setOutput(stringOut);        
	    XmlHelper.writeElementTo(element, serializer);
	    // Flushing moves buffered output into the StringWriter before it is read; startDocument is
	    // never called, so no XML declaration is written.
	    serializer.flush();
	    return stringOut.toString();
	}

	
}
