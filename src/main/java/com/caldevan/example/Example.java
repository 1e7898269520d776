/*
 * Sends each command-line value after the first through a SOAP echoDouble call and prints the
 * answer. For each value, a fresh XMLWriter builds the envelope, and one shared HTTPTransport
 * posts it to the URL in args[0]. The reply bytes are then parsed as UTF-8 and walked event by
 * event until the first child of Body, which is either a Fault or the response. The serializer,
 * registry and BaseSerializer are made once and used for every value.
 */
package com.caldevan.example;

import com.caldevan.google.Double;
import com.caldevan.google.DoubleSerializer;
import com.caldevan.soap.Fault;
import com.caldevan.soap.encoding.BaseSerializer;
import com.caldevan.soap.encoding.TypeMappingRegistry;
import com.caldevan.soap.transport.HTTPTransport;
import com.caldevan.soap.transport.Transport;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.kxml.io.XMLWriter;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

/**
 * Echoes each value through a SOAP endpoint and prints what comes back.
 * Arguments: the endpoint's URL, then one or more values.
 */
public class Example {
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public static void main(String[] args) throws Exception {
        // The second argument goes out as the SOAPAction header of every post.
        Transport transport = new HTTPTransport(args[0], "urn:echo#echoDouble");
        DoubleSerializer serializer = new DoubleSerializer();
        TypeMappingRegistry tmr = new TypeMappingRegistry();
        BaseSerializer gen = new BaseSerializer();

        // Starts at 1 because args[0] is the URL, so a run with only a URL sends nothing.
        for (int i = 1; i < args.length; i++) {
            Double value = new Double();
            value.setDouble(args[i]);

            XMLWriter xw = new XMLWriter(new Hashtable());
            xw.startElement("Envelope", SOAP_ENV);
            xw.startElement("Body", SOAP_ENV);
            xw.startElement("echoDouble", "urn:echo");
            serializer.marshall(xw, "value", value, tmr, gen);
            // The three endTag calls close echoDouble, Body and Envelope, innermost first,
            // matching the three startElement calls.
            xw.endTag();
            xw.endTag();
            xw.endTag();

            byte[] reply = transport.call(xw.getPayload("UTF-8"));
            XmlParser xp = new XmlParser(new InputStreamReader(new ByteArrayInputStream(reply), "UTF-8"));
            String lastTag = null;

            // 1: end of document
            while (xp.peek().getType() != 1) {
                ParseEvent pe = xp.peek();

                // 64: start tag; the Body's first child is either a Fault or the response
                if ((pe.getType() == 64) && "Body".equals(lastTag)) {
                    if (pe.getName().equals("Fault")) {
                        // Consumes the Fault start tag first, because Fault's constructor reads on
                        // from the Fault's children.
                        xp.read();
                        Fault fault = new Fault(xp);
                        System.out.println(args[i] + " -> fault " + fault.getFaultCode() + ": " + fault.getFaultString());
                    } else {
                        Double result = new Double();
                        // The response start tag has only been peeked, so unmarshall still sees it
                        // as the next event.
                        serializer.unmarshall(xp, tmr, result, gen);
                        System.out.println(args[i] + " -> " + result.getDouble());
                    }
                    break;
                }

                if (pe.getType() == 64) {
                    // Only start tags set lastTag, so it holds "Body" when the event after Body's
                    // start tag is checked.
                    lastTag = pe.getName();
                }
                // Without this read, peek would keep returning the same event.
                xp.read();
            }
        }
    }
}
