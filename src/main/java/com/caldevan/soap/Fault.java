/*
 * Builds a SOAP fault from parser events at construction, keeping the fault code, the fault string
 * and the detail subtree. The constructor consumes events up to and including the first end tag
 * named Fault, and afterwards the getters only return what was captured. Fields that never see
 * matching elements stay null.
 */
package com.caldevan.soap;

import java.io.IOException;
import java.util.Vector;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

/**
 * Fault element is a bit hacky depending on the SOAP Server implementation.
 * Some implemtations may have other elements under the Fault Element.
 */
public class Fault {

    private String faultCode;

    private String faultString;

    private Vector detail;


    public Fault(XmlParser xp) throws IOException {

        parseFault(xp);
    }

    private void parseFault(XmlParser xp) throws IOException {

        // Text is filed under the most recent start tag's name; end tags do not reset it.
        String lastTagParsed = null;

        while (true) {

            ParseEvent pe = xp.read();

            // 16: end tag
            if ((pe.getType() == 16) && (pe.getName().trim().equals("Fault"))) {
                break;
            }

            // 64: start tag
            if (pe.getType() == 64) {

                lastTagParsed = pe.getName().trim();

                if (lastTagParsed.equals("detail")) {
                    try {
                        // Each detail start tag replaces any earlier vector. If readTree throws,
                        // the exception is ignored and the vector keeps whatever was added before
                        // it.
                        detail = new Vector();

                        xp.readTree(detail);

                    } catch (Exception ex) {}
                }
            }

            // 128: text
            else if (pe.getType() == 128) {

                if ("faultcode".equals(lastTagParsed)) {
                    // Stored untrimmed, though tag names are trimmed before comparison.
                    faultCode = pe.getText();
                }

                else if ("faultstring".equals(lastTagParsed)) {
                    faultString = pe.getText();
                }
            }
        }
    }

    public String getFaultCode() {
        return faultCode;
    }

    public String getFaultString() {
        return faultString;
    }

    public Vector getDetail() {
        return detail;
    }
}
