// Stand-in for httpclientandroidlib (no registry serves it): the client the app calls.
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;

public interface HttpClient {
    HttpResponse execute(HttpPost request) throws IOException;
}
