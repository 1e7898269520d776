/*
 * Checks that Fault, built from a parser positioned just after a Fault start tag, reads faultcode,
 * faultstring and detail. It also checks that Fault consumes its own closing tag. parser wraps a
 * given detail fragment in a pretty-printed envelope, and readFault reads events up to and
 * including the Fault start tag before building the Fault.
 */
package com.caldevan.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

public class FaultTest {

    /** Reads a pretty-printed fault envelope up to the Fault start tag, then the Fault itself. */
    private Fault readFault(XmlParser xp) throws Exception {
        // read consumes each event, the Fault start tag included, so the constructor starts on
        // faultcode.
        while (!"Fault".equals(xp.read().getName())) {
        }

        return new Fault(xp);
    }

    private XmlParser parser(String inside) throws Exception {
        // inside goes after faultstring and before the Fault end tag, so an empty string gives a
        // Fault with no detail.
        return new XmlParser(new StringReader(
                "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'>\n"
                + "  <SOAP-ENV:Body>\n"
                + "    <SOAP-ENV:Fault>\n"
                + "      <faultcode>SOAP-ENV:Client</faultcode>\n"
                + "      <faultstring>Not a number: abc</faultstring>\n"
                + inside
                + "    </SOAP-ENV:Fault>\n"
                + "  </SOAP-ENV:Body>\n"
                + "</SOAP-ENV:Envelope>\n"));
    }

    @Test
    public void readsCodeStringAndDetail() throws Exception {
        XmlParser xp = parser("      <detail>\n        <value>abc</value>\n      </detail>\n");
        Fault fault = readFault(xp);

        assertEquals("SOAP-ENV:Client", fault.getFaultCode());
        assertEquals("Not a number: abc", fault.getFaultString());
        // The detail holds the three events inside detail, without detail's own tags: value start,
        // the text "abc" and value end. Whitespace is skipped, so index 1 is the text.
        assertEquals(3, fault.getDetail().size());
        assertEquals("abc", ((ParseEvent) fault.getDetail().elementAt(1)).getText());
        // The closing Fault tag is consumed: the Body's end tag comes next.
        assertEquals("Body", xp.read().getName());
    }

    @Test
    public void noDetailElementGivesNullDetail() throws Exception {
        Fault fault = readFault(parser(""));

        assertEquals("SOAP-ENV:Client", fault.getFaultCode());
        // A missing detail element gives null rather than an empty Vector.
        assertNull(fault.getDetail());
    }
}
