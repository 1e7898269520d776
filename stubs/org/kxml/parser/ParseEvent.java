/*
 * Stand-in for kXML 1's ParseEvent, which no registry serves: one event read by the
 * XmlParser stand-in beside it, with only the members this library calls.
 */
package org.kxml.parser;

public class ParseEvent {
    private int type;
    private String name;
    private String text;

    ParseEvent(int type, String name, String text) {
        this.type = type;
        this.name = name;
        this.text = text;
    }

    /**
     * 64 start tag, 16 end tag, 128 text, 1 end of document.
     */
    public int getType() {
        return type;
    }

    /**
     * The local name of a start or end tag; null for text.
     */
    public String getName() {
        return name;
    }

    /**
     * The text of a text event; null for a tag.
     */
    public String getText() {
        return text;
    }
}
