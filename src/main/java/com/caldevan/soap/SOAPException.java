package com.caldevan.soap;

/**
 * Thrown by a transport when a SOAP call fails.
 */
public class SOAPException extends Exception {
}
