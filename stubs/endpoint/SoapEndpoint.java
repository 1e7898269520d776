/*
 * Stand-in for the SOAP server this client was written for, which can't be had here: a small
 * endpoint on the JDK's HTTP server, listening on 127.0.0.1 at the port given as its argument.
 * It answers the number inside the body's operation element written back as a double, or a
 * SOAP Fault when that text is not a number.
 */
package endpoint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEndpoint implements HttpHandler {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new SoapEndpoint());
        server.start();
        System.out.println("SOAP endpoint stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String value = valueOf(exchange.getRequestBody());
        String body;

        try {
            body = "<m:echoDoubleResponse xmlns:m='urn:echo'>" + Double.parseDouble(value) + "</m:echoDoubleResponse>";
        } catch (NumberFormatException e) {
            String text = value.replace("&", "&amp;").replace("<", "&lt;");
            body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>Not a number: " + text
                    + "</faultstring><detail><value>" + text + "</value></detail></SOAP-ENV:Fault>";
        }

        byte[] reply = ("<?xml version='1.0' encoding='UTF-8'?><SOAP-ENV:Envelope xmlns:SOAP-ENV="
                + "'http://schemas.xmlsoap.org/soap/envelope/'><SOAP-ENV:Body>" + body
                + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes("UTF-8");

        // A Fault is answered with status 200 too, not 500: MicroEmulator's connection throws
        // IOException on a reply of 400 or more, so the client could not read the Fault.
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /**
     * The text of the first element at depth 4 (Envelope, Body, operation, value); empty when
     * there is none.
     */
    private static String valueOf(InputStream in) throws IOException {
        try {
            KXmlParser xp = new KXmlParser();
            xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xp.setInput(in, null);

            for (int type = xp.next(); type != XmlPullParser.END_DOCUMENT; type = xp.next()) {
                if ((type == XmlPullParser.START_TAG) && (xp.getDepth() == 4)) {
                    return xp.nextText();
                }
            }

            return "";
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }
}
