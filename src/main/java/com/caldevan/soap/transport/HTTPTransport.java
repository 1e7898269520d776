package com.caldevan.soap.transport;

import com.caldevan.soap.SOAPException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP transport
 * 
 */
public class HTTPTransport implements Transport {
    private boolean expectResponse = true; // assume we will get a response from the server
    private String soapAction;
    private String url;

    /**
     * @param url The endpoint to post to.
     * @param soapAction The SOAPAction header value; an empty quoted string is used when null.
     */
    public HTTPTransport(String url, String soapAction) {
        this.url = url;
        this.soapAction = soapAction;

        if (soapAction == null) {
            // A null action becomes a pair of double quotes, so the SOAPAction header is still
            // sent, carrying a quoted empty string.
            this.soapAction = "\"\"";
        }
    }

    /**
     * Indicate that we don't expect a response from the server.
     * 
     * default - we expect a response
     */
    public void getResponse(boolean expectResponse) {
        // With false, call() writes the payload but never opens an input stream, and it returns
        // null.
        this.expectResponse = expectResponse;
    }

    /**
     * Post the payload to the server given the URL. This will block until we get a response from the server, or block
     * until the payload is sent and the server has answered with a status, when there is no response to read.
     * 
     * @param payload Bytes to post to the server.
     * @return The response from the server, or NULL if there is no response to get.
     */
    public byte[] call(byte[] payload) throws SOAPException, IOException {
        byte[] response = null; // default - no response
        HttpConnection conn = null;
        InputStream in = null;
        OutputStream out = null;

        try {
            // Read-write mode is needed because the same connection first sends the payload and
            // then may read the reply.
            conn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);

            // Specify the User Agent of the request.
            conn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            // Specify the language.
            conn.setRequestProperty("Content-Language", "en-US");

            // specify the mime type of payload
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Accept", "text/xml");

            // specify the length of the payload
            conn.setRequestProperty("Content-Length", Integer.toString(payload.length));

            // specify the SOAPAction
            conn.setRequestProperty("SOAPAction", soapAction);

            // POST the payload to the server
            conn.setRequestMethod(HttpConnection.POST);

            // write the payload to the server
            out = conn.openOutputStream();
            out.write(payload);

            if (expectResponse == true) {
                // get the response from the server
                in = conn.openInputStream();

                // The reply is read in chunks of at most 250 bytes; for example, a 600-byte body
                // takes at least three reads (250, 250, 100). The whole body is held in memory.
                byte[] rxbuf = new byte[250];
                int bytesRead = 0;

                // read the response from the server
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                while (true) {
                    bytesRead = in.read(rxbuf, 0, rxbuf.length);
                    // Only -1 ends the loop. A read that returns 0 just loops again.
                    if (bytesRead == -1) {
                        break;
                    }
                    bOut.write(rxbuf, 0, bytesRead);
                }

                response = bOut.toByteArray();
            } else {
                // The request goes out only when the reply's status is asked for; writing and
                // closing send nothing.
                conn.getResponseCode();
            }
        } finally {
            // Resources are closed in reverse order of opening: input, then output, then the
            // connection.
            if (in != null) {
                in.close();
            }

            if (out != null) {
                out.close();
            }

            if (conn != null) {
                conn.close();
            }
        }

        // This is null when no response was expected, and an empty array when the server sent no
        // body.
        return response;
    }
}
