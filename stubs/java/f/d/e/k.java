// Stand-in for ksoap2's SoapSerializationEnvelope under its obfuscated name
// (f.d.e = org.ksoap2.serialization): writes the request envelope and reads the reply body.
package f.d.e;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

import f.d.d_2;

public class k {
    /** bodyIn: the reply (an i, or a d_2 fault) */
    public Object a;
    /** bodyOut */
    public Object b;
    /** dotNet */
    public boolean o;
    /** 100 = VER10, 110 = VER11, 120 = VER12 */
    public final int version;

    public k(int version) {
        this.version = version;
    }

    /** setOutputSoapObject */
    public void a(Object soapObject) {
        b = soapObject;
    }

    String envelopeNamespace() {
        return version >= 120 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    public String write() {
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
                .append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"").append(envelopeNamespace()).append("\">")
                .append("<v:Header /><v:Body>");
        i request = (i) b;
        if (o) {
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
                sb.append('<').append(name).append(o ? "" : " i:type=\"d:string\"").append('>')
                        .append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
        sb.append(o ? "</" + request.name + ">" : "</n0:" + request.name + ">").append("</v:Body></v:Envelope>");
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
                    i fault = readObject(parser);
                    String code = fault.names.contains("faultcode") ? String.valueOf(fault.values.get(fault.names.indexOf("faultcode"))) : null;
                    String text = fault.names.contains("faultstring") ? String.valueOf(fault.values.get(fault.names.indexOf("faultstring"))) : String.valueOf(fault);
                    a = new d_2(code, text);
                    return;
                }
                a = readObject(parser);
                return;
            }
        }
    }

    private static i readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        i object = new i(parser.getNamespace(), parser.getName());
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            StringBuilder text = new StringBuilder();
            i nested = null;
            int depth = parser.getDepth();
            // A child with element children becomes a nested i, else its text.
            while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                if (parser.getEventType() == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (nested == null) {
                        nested = new i(parser.getNamespace(), name);
                    }
                    nested.b(parser.getName(), readText(parser));
                }
            }
            object.b(name, nested != null ? nested : text.toString());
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
