// Stand-in for ksoap2's SoapFault (org.ksoap2): the fault a SOAP reply carried.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
    }
}
