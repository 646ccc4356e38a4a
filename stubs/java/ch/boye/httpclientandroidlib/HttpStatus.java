// Stand-in for httpclientandroidlib (no registry serves it): the status codes the app reads.
package ch.boye.httpclientandroidlib;

public interface HttpStatus {
    int SC_OK = 200;
}
