/*
 * Checks XMLWriter's output for a nested namespaced envelope. Each new namespace URI gets the next
 * prefix, declared on the element where it first appears. An attribute declares both its name's
 * and its value's namespaces. Text and attribute values are escaped as entities.
 */
package org.kxml.io;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

public class XMLWriterTest {

    @Test
    public void writesNamespacedEnvelope() throws Exception {
        XMLWriter xw = new XMLWriter(new Hashtable());
        xw.startElement("Envelope", "urn:env");
        xw.startElement("Body", "urn:env");
        xw.startElement("echo", "urn:echo");
        // The name is in urn:xsi and the value is qualified from urn:xsd, giving
        // ns3:type="ns4:double".
        xw.attribute("type", "urn:xsi", "double", "urn:xsd");
        xw.elementBody("1 < 2 & 'x'");
        xw.endTag();
        // urn:echo was forgotten when the echo that declared it ended, so it is declared again.
        xw.startElement("echo", "urn:echo");
        // Without a namespace, the element is written with no prefix.
        xw.startElement("plain");
        xw.attribute("id", "a\"b");
        xw.endTag();
        xw.endTag();
        xw.endTag();
        // The prefix count keeps going rather than reusing numbers, so the second echo got ns5.
        xw.endTag();

        assertEquals("<?xml version='1.0' encoding='UTF-8'?>"
                + "<ns1:Envelope xmlns:ns1=\"urn:env\"><ns1:Body>"
                + "<ns2:echo xmlns:ns2=\"urn:echo\" xmlns:ns3=\"urn:xsi\"  xmlns:ns4=\"urn:xsd\"  ns3:type=\"ns4:double\">"
                + "1 &lt; 2 &amp; &apos;x&apos;</ns2:echo>"
                + "<ns5:echo xmlns:ns5=\"urn:echo\"><plain id=\"a&quot;b\"></plain></ns5:echo>"
                + "</ns1:Body></ns1:Envelope>", new String(xw.getPayload("UTF-8"), "UTF-8"));
    }
}
