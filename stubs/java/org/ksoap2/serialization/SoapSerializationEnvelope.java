// Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization): writes the request
// envelope and reads the reply body.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Writes the request from bodyOut as a string and parses a reply string into bodyIn, which becomes
 * a SoapObject or, for a Fault body, a SoapFault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    String envelopeNamespace() {
        return version >= VER12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public String write() {
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"").append(envelopeNamespace()).append("\">")
                .append("<v:Header /><v:Body>");
        SoapObject request = (SoapObject) bodyOut;
        if (dotNet) {
            sb.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        } else {
            sb.append("<n0:").append(request.name).append(" id=\"o0\" c:root=\"1\" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        }
        for (int n = 0; n < request.values.size(); n++) {
            Object value = request.values.get(n);
            String name = request.names.get(n);
            if (value == null) {
                sb.append('<').append(name).append(" i:null=\"true\" />");
            } else {
                // Each non-null value goes out typed d:string; ksoap2 types it by its class, for
                // example d:int for an Integer.
                sb.append('<').append(name).append(dotNet ? "" : " i:type=\"d:string\"").append('>')
                        .append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        sb.append(dotNet ? "</" + request.name + ">" : "</n0:" + request.name + ">").append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    public void read(String xml) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
                parser.nextTag();
                if ("Fault".equals(parser.getName())) {
                    SoapObject fault = readObject(parser);
                    String code = fault.names.contains("faultcode") ? String.valueOf(fault.values.get(fault.names.indexOf("faultcode"))) : null;
                    String text = fault.names.contains("faultstring") ? String.valueOf(fault.values.get(fault.names.indexOf("faultstring"))) : String.valueOf(fault);
                    bodyIn = new SoapFault(code, text);
                    return;
                }
                bodyIn = readObject(parser);
                return;
            }
        }
    }

    private static SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            StringBuilder text = new StringBuilder();
            SoapObject nested = null;
            int depth = parser.getDepth();
            // A child with element children becomes a nested SoapObject, else its text.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                if (parser.getEventType() == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (nested == null) {
                        nested = new SoapObject(parser.getNamespace(), name);
                    }
                    nested.addProperty(parser.getName(), readText(parser));
                }
            }
            // Leaf text is kept as a String, and only two levels survive, since a grandchild's own
            // children are flattened to their text. ksoap2 gives SoapPrimitive values and nests to
            // any depth.
            object.addProperty(name, nested != null ? nested : text.toString());
        }
        return object;
    }

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = parser.getDepth();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return text.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
