// Stand-in for httpclientandroidlib (no registry serves it): a POST request to a URL.
package ch.boye.httpclientandroidlib.client.methods;

public class HttpPost {
    private final String uri;

    public HttpPost(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
