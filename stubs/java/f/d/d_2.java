// Stand-in for ksoap2's SoapFault under its obfuscated name (f.d = org.ksoap2): the fault a SOAP
// reply carried.
package f.d;

import java.io.IOException;

public class d_2 extends IOException {
    /** faultcode */
    public String a;
    /** faultstring */
    public String b;

    public d_2(String faultcode, String faultstring) {
        super(faultstring);
        a = faultcode;
        b = faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + a + "' faultstring: '" + b + "'";
    }
}
