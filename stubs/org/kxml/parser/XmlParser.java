/*
 * Stand-in for kXML 1's XmlParser, which no registry serves. It holds only the members this
 * library calls and hands the parsing on to kXML 2's KXmlParser, with namespaces processed.
 */
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
    /* kXML 2's event types 0 to 4, as the callers test them */
    private static final int[] TYPES = {0, 1, 64, 16, 128};

    private KXmlParser parser = new KXmlParser();
    private ParseEvent next = null; /* the event that peek() has seen and read() has not yet consumed */

    public XmlParser(Reader reader) throws IOException {
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(reader);
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Returns the next event without consuming it.
     */
    public ParseEvent peek() throws IOException {
        if (next == null) {
            try {
                int type = parser.next();

                // Whitespace between elements is not given as text.
                while ((type == XmlPullParser.TEXT) && parser.isWhitespace()) {
                    type = parser.next();
                }

                next = new ParseEvent(TYPES[type], parser.getName(), parser.getText());
            } catch (XmlPullParserException e) {
                throw new IOException(e.getMessage());
            }
        }

        return next;
    }

    public ParseEvent read() throws IOException {
        ParseEvent event = peek();
        next = null;
        return event;
    }

    /**
     * Called after a start tag: appends the events of that element's content to the Vector and
     * consumes its end tag.
     */
    public void readTree(Vector events) throws IOException {
        int depth = 0;
        ParseEvent event;

        while (((event = read()).getType() != 16) || (depth > 0)) {
            if (event.getType() == 64) {
                depth++;
            } else if (event.getType() == 16) {
                depth--;
            }

            events.addElement(event);
        }
    }
}
