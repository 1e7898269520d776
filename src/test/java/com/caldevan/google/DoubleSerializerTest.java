/*
 * Checks DoubleSerializer with the kXML writer and parser: unmarshall keeps an element's text
 * without its surrounding spaces, passes over nested tags and leaves the parser after that
 * element's end tag, and marshall's output reads back to the same string.
 */
package com.caldevan.google;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Hashtable;

import org.junit.Test;
import org.kxml.io.XMLWriter;
import org.kxml.parser.XmlParser;

public class DoubleSerializerTest {

    @Test
    public void unmarshallReadsValueAndStopsAfterItsEndTag() throws Exception {
        // The empty x child must not end the value, and next is the event that must follow.
        XmlParser xp = new XmlParser(new StringReader("<r><value> 2.5 <x/></value><next/></r>"));
        xp.read();
        Double value = new Double();

        new DoubleSerializer().unmarshall(xp, null, value, null);

        assertEquals("2.5", value.getDouble());
        assertEquals("next", xp.read().getName());
    }

    @Test
    public void marshallWritesWhatUnmarshallReadsBack() throws Exception {
        XMLWriter xw = new XMLWriter(new Hashtable());
        Double written = new Double();
        // "1e3" is expected back unchanged, not as 1000.0, so the value travels as text.
        written.setDouble("1e3");
        new DoubleSerializer().marshall(xw, "value", written, null, null);

        XmlParser xp = new XmlParser(new StringReader(new String(xw.getPayload("UTF-8"), "UTF-8")));
        Double read = new Double();
        new DoubleSerializer().unmarshall(xp, null, read, null);

        assertEquals("1e3", read.getDouble());
    }
}
