/*
 * Writes a Double as one XML element and reads one back through the SerializerDeserializer
 * methods. Unmarshall fills an instance that the caller supplies instead of creating one. It
 * consumes parser events from the opening tag through its matching end tag.
 */
package com.caldevan.google;

import com.caldevan.soap.encoding.BaseSerializer;
import com.caldevan.soap.encoding.SerializerDeserializer;
import com.caldevan.soap.encoding.TypeMappingRegistry;

import org.kxml.io.XMLWriter;
import org.kxml.parser.XmlParser;

public class DoubleSerializer implements SerializerDeserializer {

    public void marshall(XMLWriter xw, String typeName, Object object,
            TypeMappingRegistry tmr, BaseSerializer gen) throws Exception {

        Double value = (Double) object;

        // One element named typeName, holding the value as held, unparsed.
        xw.startElement(typeName);
        xw.elementBody(value.getDouble());
        xw.endTag();
    }

    public void unmarshall(XmlParser xp, TypeMappingRegistry tmr,
            Object anObject, BaseSerializer gen) throws Exception {

        // Consumes the opening event; its name picks which end tag stops the loop below.
        String closeTag = xp.read().getName();

        Double value = (Double) anObject;

        // Each pass consumes exactly one event, so the loop ends only at the matching end tag.
        while (true) {
            boolean parsed = false;

            // 16: end tag
            if ((xp.peek().getType() == 16)
                    && (xp.peek().getName().trim().equals(closeTag))) {
                // The end tag is read here so that the parser sits just past this element on
                // return.
                xp.read();
                break;
            }


            // 128: text
            else if (xp.peek().getType() == 128) {

                parsed = true;

                // When several text events occur, the last one wins.
                value.setDouble(xp.read().getText().trim());
            }


            //=========================================
            // We didnt handle the event above. skip it.
            //=========================================
            if (!parsed) {
                // Nested start tags, their contents and end tags with other names all fall through
                // to here and are discarded.
                xp.read();
            }
        }
    }


}
