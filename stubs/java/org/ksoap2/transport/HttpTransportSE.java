// Stand-in for ksoap2 (no registry serves it): posts the envelope over HTTP(S) and parses the answer.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(envelope.toXml().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null)
            throw new IOException("HTTP " + status);
        Element body;
        try (InputStream stream = in) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(stream);
            body = (Element) document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": not a SOAP answer", e);
        }
        Element answer = firstElement(body);
        if (answer == null)
            throw new IOException("HTTP " + status + ": empty SOAP body");
        // A fault is thrown here, by call() itself; ksoap2 parses it into the envelope and throws
        // it only when getResponse() is called.
        if ("Fault".equals(answer.getLocalName())) {
            NodeList faultString = answer.getElementsByTagName("faultstring");
            throw new SoapFault(faultString.getLength() > 0 ? faultString.item(0).getTextContent() : "SOAP fault");
        }
        Element result = firstElement(answer);
        // The result is stored as the element's text, a plain String; ksoap2's getResponse() gives
        // a parsed SoapPrimitive or SoapObject instead.
        envelope.setResponse(result == null ? null : result.getTextContent());
    }

    private static Element firstElement(Node parent) {
        if (parent == null)
            return null;
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element)
                return (Element) child;
        }
        return null;
    }
}
