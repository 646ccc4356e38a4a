// Stand-in for ksoap2 (no registry serves it): the fault a SOAP server answers with.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public SoapFault(String faultString) {
        super(faultString);
    }
}
