// Stand-in for ksoap2's SoapEnvelope (org.ksoap2): the SOAP versions and the request and reply bodies.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    /** the reply: a SoapObject, or a SoapFault */
    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
