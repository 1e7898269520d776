/*
 * Runs HTTPTransport against a JDK HttpServer started before each test and stopped after it. The
 * handler records the method, Content-Type, SOAPAction and body of each request in received, then
 * answers with the fixed reply. One test checks that a plain call posts the payload and returns
 * the whole reply. The other checks that a call with getResponse(false) still posts but returns
 * null.
 */
package com.caldevan.soap.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HTTPTransportTest {
    private HttpServer server;
    private String url;
    /**
     * volatile because the handler writes it on a server thread while the test thread reads it.
     */
    private volatile String received; /* method, Content-Type, SOAPAction and body of the last request */
    /**
     * 600 bytes cycling a to z, so a reply cut short or out of order fails the comparison in the
     * first test.
     */
    private byte[] reply = new byte[600];

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < reply.length; i++) {
            reply[i] = (byte) ('a' + i % 26);
        }

        // Port 0 lets the system pick a free loopback port, which is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                received = exchange.getRequestMethod() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                        + exchange.getRequestHeaders().getFirst("SOAPAction") + " "
                        + new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                // Declares the exact reply length, so the client gets a Content-Length rather than
                // a chunked body.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/soap";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsPayloadAndReadsWholeReply() throws Exception {
        Transport transport = new HTTPTransport(url, null);

        byte[] response = transport.call("<request/>".getBytes("UTF-8"));

        // A null SOAPAction reaches the server as two quote characters, and the Content-Type is
        // text/xml.
        assertEquals("POST text/xml \"\" <request/>", received);
        assertEquals(new String(reply, "UTF-8"), new String(response, "UTF-8"));
    }

    @Test
    public void oneWayCallStillPostsPayload() throws Exception {
        HTTPTransport transport = new HTTPTransport(url, "urn:echo#notify");
        // With getResponse(false), call returns null without reading the reply, yet the post still
        // happens.
        transport.getResponse(false);

        assertNull(transport.call("<notify/>".getBytes("UTF-8")));
        assertEquals("POST text/xml urn:echo#notify <notify/>", received);
    }
}
