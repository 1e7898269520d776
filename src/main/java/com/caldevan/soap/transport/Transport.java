package com.caldevan.soap.transport;

import com.caldevan.soap.SOAPException;

import java.io.IOException;

/**
 * Carries a SOAP request to the server and brings back its reply.
 */
public interface Transport {

    /**
     * @param payload Bytes to post to the server.
     * @return The response from the server, or NULL if there is no response to get.
     */
    public byte[] call(byte[] payload) throws SOAPException, IOException;
}
