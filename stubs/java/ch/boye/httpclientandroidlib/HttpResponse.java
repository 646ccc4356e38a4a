// Stand-in for httpclientandroidlib (no registry serves it): status line and body of a response.
package ch.boye.httpclientandroidlib;

public class HttpResponse {
    private final StatusLine statusLine;
    private final HttpEntity entity;

    public HttpResponse(StatusLine statusLine, HttpEntity entity) {
        this.statusLine = statusLine;
        this.entity = entity;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
