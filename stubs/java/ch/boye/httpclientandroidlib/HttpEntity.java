// Stand-in for httpclientandroidlib (no registry serves it): a response body.
package ch.boye.httpclientandroidlib;

import java.io.InputStream;

public class HttpEntity {
    private final InputStream content;

    public HttpEntity(InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }
}
