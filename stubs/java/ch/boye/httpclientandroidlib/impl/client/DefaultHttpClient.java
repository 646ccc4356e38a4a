// Stand-in for httpclientandroidlib (no registry serves it): sends the POST over java.net.
package ch.boye.httpclientandroidlib.impl.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.StatusLine;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;

public class DefaultHttpClient implements HttpClient {

    @Override
    public HttpResponse execute(HttpPost request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Sends an always empty body, whereas the library's client sends whatever entity is set on
        // the request.
        connection.getOutputStream().close();
        int status = connection.getResponseCode();
        InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new HttpResponse(new StatusLine(status), new HttpEntity(body));
    }
}
