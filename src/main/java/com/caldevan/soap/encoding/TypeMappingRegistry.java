package com.caldevan.soap.encoding;

/**
 * Handed to a SerializerDeserializer by its caller.
 */
public class TypeMappingRegistry {
}
