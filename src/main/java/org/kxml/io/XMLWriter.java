package org.kxml.io;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 *  This class is a simple XMLSerializer which is able to deal with XML namespaces.
 *  It can dynamically map namespaces to prefixes - the only thing you have to make sure is that you use startElement() again, when
 *  you start another element which was subject to another namespace mapping before.
 */
public class XMLWriter {
	private Hashtable prefixByNamespace; /* map namespaces to their prefixes */

	private Hashtable namespacesByElement =
		new Hashtable(); /* associates elements to the namespaces that were created in startElement(), a element can be mapped to a Vector of namespaces */

	private int namespaceCounter = 1; /* used to automatically create prefixes, always increased to obtain a unique prefix */
	private Stack openElements; /* stack that remembers the currently open elements */
	/**
	 * This is false only between findPrefixForNamespace creating a new prefix and the matching
	 * xmlns declaration being written.
	 */
	private boolean namespaceAlreadyDeclared = true;
	/**
	 * Once set, this stays set until the new namespace is recorded against the open element, so
	 * endTag can later forget it.
	 */
	private boolean mapElementToNamespace = false;
	private boolean tagToClose = false;
	private boolean elementToClose = false;
	private StringBuffer output = new StringBuffer();

	/**
	 * The caller's table is used and changed in place. Namespaces already in it get their prefix
	 * used without any xmlns declaration being written.
	 */
	public XMLWriter(Hashtable prefixByNamespace) {
		this.prefixByNamespace = prefixByNamespace;
		openElements = new Stack();
		output.append("<?xml version='1.0' encoding='UTF-8'?>");
	}

	/**
	 *  Ouputs the start tag and takes automatically care of the use of namespaces.
	 *  The necessary mapping to prefixes is created if neccessary. Also the
	 *  prefix mapping is declared.
	 */
	public void startElement(String name, String namespace) {
		if (tagToClose) {
			output.append(">");
		}

		// The start tag is left open so attributes can still be added. The next startElement,
		// elementBody or endTag closes it.
		tagToClose = true; // I have a beginning tag to close, but there might be more attributes before the closing
		String prefix = findPrefixForNamespace(namespace);
		// The qualified name pushed here is also the key in namespacesByElement. It must be pushed
		// before mapNamespaceToElement, which peeks at it.
		openElements.push(prefix + ":" + name);

		if (mapElementToNamespace == true) { // was mapped because of namespace which is not yet declared

			mapNamespaceToElement(namespace);
		}

		output.append("<" + prefix + ":" + name);

		if (namespaceAlreadyDeclared == false) {
			namespaceAlreadyDeclared = true;
			// For example, the first unknown namespace yields `<ns1:name xmlns:ns1="uri"`.
			output.append(" xmlns:" + prefix + "=\"" + namespace + "\"");
		}
	}

	/**
	 *  Starts a element that is not namespace aware.
	 */
	public void startElement(String name) {
		if (tagToClose) {
			output.append(">");
		}

		tagToClose = true; // I have a beginning tag to close, but there might be more attributes before the closing
		openElements.push(name);

		output.append("<" + name);
	}

	public void attribute(String name, String value) {
		output.append(" " + name + "=\"" + escape(value) + "\"");
	}

	public void attribute(String name, String namespace, String value, String valuesNamespace) {
		String prefix = findPrefixForNamespace(namespace);

		if (namespaceAlreadyDeclared == false) {
			namespaceAlreadyDeclared = true;
			output.append(" xmlns:" + prefix + "=\"" + namespace + "\" ");

			if (mapElementToNamespace == true) { // was mapped because of namespace which is not yet declared

				mapNamespaceToElement(namespace);
			}
		}

		String valuePrefix = findPrefixForNamespace(valuesNamespace);

		if (namespaceAlreadyDeclared == false) {
			namespaceAlreadyDeclared = true;
			output.append(" xmlns:" + valuePrefix + "=\"" + valuesNamespace + "\" ");

			if (mapElementToNamespace == true) { // was mapped because of namespace which is not yet declared

				mapNamespaceToElement(valuesNamespace);
			}
		}

		// The value gets a prefix as well, as in ns1:type="ns2:string". Only the value part is
		// escaped.
		output.append(" " + prefix + ":" + name + "=\"" + valuePrefix + ":" + escape(value) + "\"");
	}

	public void elementBody(String body) {
		if (tagToClose) {
			output.append(">");
			tagToClose = false;
		}

		output.append(escape(body));
	}

	/**
	 *  Replaces the characters that have a meaning in XML markup by their entity references.
	 */
	private static String escape(String s) {
		// A null string stays null, so the output gets the literal text "null".
		if (s == null) {
			return null;
		}

		StringBuffer buf = new StringBuffer(s.length());

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&apos;"); break;
				default: buf.append(c);
			}
		}

		return buf.toString();
	}

	public void endTag() {
		// Calling this with no open element throws EmptyStackException.
		String name = (String) openElements.pop();

		// An element with no body or child is written as an open and close pair, never
		// self-closed.
		if (tagToClose) {
			output.append(">");
			tagToClose = false;
		}

		output.append("</" + name + ">");

		/* For a specific element, there might be a Vector with namespaces which need to be removed. */
		Vector namespaces = (Vector) namespacesByElement.remove(name);

		for (int i = 0; (namespaces != null) && (i < namespaces.size()); i++) {
			prefixByNamespace.remove(namespaces.elementAt(i));
		}
	}

	public byte[] getPayload(String encoding) throws UnsupportedEncodingException {
		byte[] payload;
		String xml = output.toString();

		if (encoding != null) {
			// The XML declaration always says UTF-8, whatever encoding is used for the bytes.
			payload = xml.getBytes(encoding);
		} else {
			payload = xml.getBytes();
		}

		return payload;
	}

	private String findPrefixForNamespace(String namespace) {
		String prefix;
		// Hashtable rejects a null key, so a null namespace throws a NullPointerException.
		prefix = (String) prefixByNamespace.get(namespace);

		if (prefix == null) {
			// not trivial, because namespace was not yet defined
			prefix = "ns" + namespaceCounter++;

			// create mapping
			prefixByNamespace.put(namespace, prefix);
			// associate prefix to element that is currently open
			namespaceAlreadyDeclared = false;
			mapElementToNamespace = true;
		}

		return prefix;
	}

	private void mapNamespaceToElement(String namespace) {
		mapElementToNamespace = false;
		/* Add namespace to the Vector which is associated to the element. */
		Vector namespaces = (Vector) namespacesByElement.remove(openElements.peek());

		if (namespaces == null) {
			namespaces = new Vector();
		}

		namespaces.addElement(namespace);
		namespacesByElement.put(openElements.peek(), namespaces);
	}
}
