package com.caldevan.soap.encoding;

import org.kxml.io.XMLWriter;
import org.kxml.parser.XmlParser;

/**
 * Writes a value of one type into a request and reads it back from a reply.
 */
public interface SerializerDeserializer {

    public void marshall(XMLWriter xw, String typeName, Object object,
            TypeMappingRegistry tmr, BaseSerializer gen) throws Exception;

    /**
     * The parser's next event must be the value's start tag. The value is stored into anObject.
     */
    public void unmarshall(XmlParser xp, TypeMappingRegistry tmr,
            Object anObject, BaseSerializer gen) throws Exception;
}
