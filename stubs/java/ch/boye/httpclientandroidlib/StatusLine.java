// Stand-in for httpclientandroidlib (no registry serves it): a response's status line.
package ch.boye.httpclientandroidlib;

public class StatusLine {
    private final int statusCode;

    public StatusLine(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
