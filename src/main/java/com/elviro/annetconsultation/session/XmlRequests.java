/*
 * Builds small XML request documents and posts them through the NetworkClient singleton, reporting
 * each outcome to a ResultCallback. Every document has the same shape: a root element holding
 * interface_name and, in most methods, one record element whose children carry the arguments in
 * append order. Each public method builds its DOM with a fresh builder and serializes it with an
 * indenting Transformer. It then passes the string to sendRequest, the one place where the network
 * call and both callback outcomes happen. The class has no fields, so calls share no state here
 * and may come in any order.
 */
package com.elviro.annetconsultation.session;

import com.android.volley.TimeoutError;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML 请求工具类
 */
public class XmlRequests {

    /**
     * Receives the outcome of one request: on success the raw response body as delivered by
     * NetworkClient, on failure an empty string. Nothing in this class parses the response, so
     * callers interpret the XML or other text themselves.
     */
    public interface ResultCallback {
        /**
         * isSuccess is true only when the success listener fired; in that case result is whatever
         * body the network layer produced, possibly empty.
         */
        void onResult(boolean isSuccess, String result);
    }

    /**
     * Sends a request whose shape depends on which accepted name pz is. Names in the first case
     * group become the interface_name themselves with no record. Names in the second group are
     * sent as the TYPE of a record under the fixed default interface name. For example, "USAGE"
     * keeps interfaceName at its initial value and goes to buildTypedRequest, while "PROC_GET_KS"
     * clears it and goes to buildRequest.
     */
    public static void query(String pz, ResultCallback callback) {
        // Initial value that the second case group leaves untouched; the first group overwrites it
        // with an empty string to mark the other request shape.
        String interfaceName = "PROC_GET_VANNET_CHAECKPART";

        // A switch on a String throws NullPointerException when pz is null, and matching is exact
        // and case sensitive, so "usage" falls to the default branch.
        switch (pz) {
            case "PROC_VANNET_BODYLOTION":
            case "PROC_VANNET_FIN_COM_UNDRUGINFO":
            case "PROC_VANNET_INCITYPE":
            case "PROC_VANNET_INFECTIONTYPERESULT":
            case "PROC_VANNET_MET_COM_SUBTBLITEM":
            case "PROC_VANNET_OPERATOINAPPRNOTE":
            case "PROC_VANNET_OPERATOINORDER":
            case "PROC_VANNET_OPERATOR":
            case "PROC_VANNET_SURGERYTOLEVEL":
            case "PROC_VANNET_SURGERYTYPE":
            case "PROC_VANNET_TEMINAL_AUTHORITY":
            case "PROC_VANNET_GETOUTPATIENTLIST":
            case "PROC_VANNET_CASEANESTYPE":
            case "PROC_GET_KS":
            case "PROC_GET_DEPT":
            case "PROC_GET_PHARMACY":
            case "PROC_GET_OPERATIONNO":
            case "PROC_GET_SEE_NO":
            case "PROC_GET_RECIPE_FEESEQ":
            case "PROC_GET_COMB_NO":
            case "PROC_GET_SEQUENCE_NO":
            case "PROC_GET_INPUTCODE":
            case "PROC_GET_COM_DEPARTMENT":
            case "PROC_GET_INJECTUSAGE":
                // these names are sent directly as the interface name
                interfaceName = "";
                break;

            // These names keep the initial interface name and are later placed, unchanged, inside
            // a TYPE element of the record.
            case "LABSAMPLE":
            case "ORDERMEMO":
            case "HistoryAllergy":
            case "ArrivalPattern":
            case "USAGE":
            case "DIAGLEVEL":
                break;

            // Any unlisted name returns here without building or posting anything, and the
            // callback is never invoked, so a caller waiting on it gets no answer.
            default:
                return;
        }

        // The empty string set by the first case group selects the request with no record; any
        // other value is the fixed interface name and selects the typed request carrying pz.
        if (StringUtils.isEmpty(interfaceName)) {
            sendRequest(callback, buildRequest(pz));
        } else {
            sendRequest(callback, buildTypedRequest(interfaceName, pz));
        }
    }

    /**
     * Posts the prepared body and maps the two listener outcomes onto the callback. It is called
     * even when the body is empty because building failed, so such a failure still reaches the
     * server as an empty post.
     */
    private static void sendRequest(ResultCallback callback, String request) {
        // Captured before posting so the error listener can log how long the request ran before
        // failing; the lambda reads it later, which is why it must be effectively final.
        final long startTime = System.currentTimeMillis();
        // Arguments are the endpoint, the success listener, the error listener and the body. The
        // request is asynchronous, so this method returns before either listener runs.
        NetworkClient.getInstance().postString("http://203.0.113.10:9683/cds", response -> {
            // A null callback is allowed: the response is then dropped silently.
            if (callback != null) {
                callback.onResult(true, response);
            }
        }, error -> {
            // On failure the error is logged together with the network time it reports and the
            // elapsed wall-clock time since startTime.
            Logger.logException(error);
            // getNetworkTimeMs is the time the network layer recorded for the failed attempt,
            // which can differ from the wall-clock figure logged next.
            Logger.logText(" networkTimeMs: " + error.getNetworkTimeMs());
            Logger.logText("连接时间：" + (System.currentTimeMillis() - startTime));
            // Only a Volley TimeoutError adds the extra timeout line; other errors log just the
            // exception and the two timings.
            if (error instanceof TimeoutError) {
                Logger.logText("表示连接超时");
            }
            // Failures are reported as false with an empty string, so callers cannot tell a
            // timeout from any other error through the callback.
            if (callback != null) {
                callback.onResult(false, "");
            }
        }, request);
    }

    /**
     * Drug-info lookup with Ks as the code and the fixed "$" as the name. For queryWithFilter("A",
     * "K1", cb) the record becomes ITEM_NAME "$", APPLICABILITYAREA "1", ITEM_CLASS "A", ITEM_CODE
     * "K1".
     */
    public static void queryWithFilter(String pz, String Ks, ResultCallback callback) {
        sendDrugInfoRequest("$", pz, Ks, callback);
    }

    /**
     * Same lookup with the roles of Ks and "$" swapped. For queryWithFilterReversed("A", "K1", cb)
     * the record becomes ITEM_NAME "K1", ITEM_CLASS "A", ITEM_CODE "$".
     */
    public static void queryWithFilterReversed(String pz, String Ks, ResultCallback callback) {
        sendDrugInfoRequest(Ks, pz, "$", callback);
    }

    /**
     * Sends the group detail request with str as GROUP_ID. The request builders from here on
     * follow the same template: create the root, add interface_name, fill one record, attach the
     * root to the document, serialize, then post.
     */
    public static void getGroupDetail(String str, ResultCallback callback) {
        // Stays empty if any step below throws, and that empty string is what gets posted.
        String xml = "";
        // A new factory, builder and transformer are created on every call, so no XML objects are
        // shared between requests.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_COM_GROUPDETAIL");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element groupId = document.createElement("GROUP_ID");
            // setTextContent stores the raw value; characters such as & and < are escaped by the
            // serializer, so callers pass plain text.
            groupId.setTextContent(str);
            record.appendChild(groupId);

            root.appendChild(record);

            // The root is attached last, after its children are complete; the transformer
            // serializes only what is attached to the document, so skipping this step would
            // produce a document with no content.
            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            // Indentation adds line breaks and spaces between elements, so the receiving side sees
            // whitespace text between tags; the transformer also writes its default XML
            // declaration.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            // ByteArrayOutputStream.toString() decodes the serialized bytes with the platform
            // default charset.
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Sends the diagnosis request with str as INPATIENT_NO, following the getGroupDetail template.
     */
    public static void getDiagnose(String str, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_CAS_DIAGNOSE");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element inpatientNo = document.createElement("INPATIENT_NO");
            inpatientNo.setTextContent(str);
            record.appendChild(inpatientNo);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Sends the input-code request with str in CODE. query also accepts "PROC_GET_INPUTCODE", but
     * through that path the same interface name is sent with no record at all.
     */
    public static void getInputCode(String str, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_INPUTCODE");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element code = document.createElement("CODE");
            code.setTextContent(str);
            record.appendChild(code);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Sends the item request with str as TYPE under its own interface name, unlike query, whose
     * typed path always uses the fixed default name.
     */
    public static void getItem(String str, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_ITEM");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element type = document.createElement("TYPE");
            type.setTextContent(str);
            record.appendChild(type);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Sends the outpatient list request with str as PHYSICIANID. query can send the same interface
     * name too, but without a record.
     */
    public static void getOutpatientList(String str, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_GETOUTPATIENTLIST");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element physicianid = document.createElement("PHYSICIANID");
            physicianid.setTextContent(str);
            record.appendChild(physicianid);

            // ISFIRST is always "0" here; no method in this class sends any other value for it.
            Element isFirst = document.createElement("ISFIRST");
            isFirst.setTextContent("0");
            record.appendChild(isFirst);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Sends the surgery level request with str as INPUT_CODE; query's path for this name sends no
     * record.
     */
    public static void getSurgeryToLevel(String str, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_SURGERYTOLEVEL");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element code = document.createElement("INPUT_CODE");
            code.setTextContent(str);
            record.appendChild(code);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Sends the ICD lookup with str as ICD_CODE, following the getGroupDetail template.
     */
    public static void getIcdInfo(String str, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_MET_COM_ICD");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element code = document.createElement("ICD_CODE");
            code.setTextContent(str);
            record.appendChild(code);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Sends the diagnosis name request with str as OUTSNO.
     */
    public static void getDiagName(String str, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_DIAGNAME");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element code = document.createElement("OUTSNO");
            code.setTextContent(str);
            record.appendChild(code);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Sends a request carrying str as MARK together with a fixed TYPE value, so callers supply
     * only the mark.
     */
    public static void getMarkGoals(String str, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_HYXK");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element code = document.createElement("MARK");
            code.setTextContent(str);
            record.appendChild(code);

            // Fixed TYPE appended after MARK; children are serialized in the order they are
            // appended.
            Element type = document.createElement("TYPE");
            type.setTextContent("ECTCheckGoals");
            record.appendChild(type);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Shared builder behind queryWithFilter and queryWithFilterReversed; the parameters map by
     * position: content to ITEM_NAME, type to ITEM_CLASS and item to ITEM_CODE. query's branch for
     * the same interface name sends no record at all.
     */
    private static void sendDrugInfoRequest(String content, String type, String item, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_FIN_COM_UNDRUGINFO");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element name = document.createElement("ITEM_NAME");
            name.setTextContent(content);
            record.appendChild(name);

            // APPLICABILITYAREA is always "1"; neither public caller can change it.
            Element area = document.createElement("APPLICABILITYAREA");
            area.setTextContent("1");
            record.appendChild(area);

            Element itemType = document.createElement("ITEM_CLASS");
            itemType.setTextContent(type);
            record.appendChild(itemType);

            Element codeName = document.createElement("ITEM_CODE");
            codeName.setTextContent(item);
            record.appendChild(codeName);

            root.appendChild(record);

            document.appendChild(root);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        sendRequest(callback, xml);
    }

    /**
     * Builds the no-record request used by query's first case group and returns the serialized
     * text without sending it. On any failure it returns an empty string, which query still passes
     * to sendRequest.
     */
    private static String buildRequest(String interfaceName) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element iface = document.createElement("interface_name");
            iface.setTextContent(interfaceName);
            root.appendChild(iface);

            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Builds the request used by query's second case group: the given interface name plus a record
     * holding type as TYPE. Like buildRequest it returns an empty string when building fails.
     */
    private static String buildTypedRequest(String interfaceName, String type) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element root = document.createElement("root");

            Element iface = document.createElement("interface_name");
            iface.setTextContent(interfaceName);
            root.appendChild(iface);

            Element record = document.createElement("record");
            // The local t here is an Element; the transformer is named transformer below to avoid
            // clashing with it.
            Element t = document.createElement("TYPE");
            t.setTextContent(type);
            record.appendChild(t);
            root.appendChild(record);

            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource domSource = new DOMSource(document);
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            transformer.transform(domSource, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return xml;
    }

    /**
     * Sends the group list request with deptCode as DEPTCODE and doctCode as DOCTCODE, in that
     * order.
     */
    public static void getGroup(String deptCode, String doctCode, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_COM_GROUP");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element dept = document.createElement("DEPTCODE");
            dept.setTextContent(deptCode);
            record.appendChild(dept);

            Element doct = document.createElement("DOCTCODE");
            doct.setTextContent(doctCode);
            record.appendChild(doct);

            root.appendChild(record);

            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        sendRequest(callback, xml);
    }

    /**
     * Sends the arrangement request with four record fields. The begin and end times are placed
     * verbatim as text, so callers must already format them as the receiver expects.
     */
    public static void getMedTechArrange(String itemCode, String typeCode, String beginTime, String endTime, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_FIN_OPR_MEDTECHARRANGE");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element itemCodeE = document.createElement("ITEM_CODE");
            itemCodeE.setTextContent(itemCode);
            record.appendChild(itemCodeE);

            Element typeCodeE = document.createElement("TYPE_CODE");
            typeCodeE.setTextContent(typeCode);
            record.appendChild(typeCodeE);

            Element beginTimeE = document.createElement("BEGIN_TIME");
            beginTimeE.setTextContent(beginTime);
            record.appendChild(beginTimeE);

            Element endTimeE = document.createElement("END_TIME");
            endTimeE.setTextContent(endTime);
            record.appendChild(endTimeE);

            root.appendChild(record);

            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        sendRequest(callback, xml);
    }

    /**
     * Sends the prescription authority request with code as EMPL_CODE.
     */
    public static void getPresAuthority(String code, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_PRES_AUTHORITY");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element itemCodeE = document.createElement("EMPL_CODE");
            itemCodeE.setTextContent(code);
            record.appendChild(itemCodeE);

            root.appendChild(record);

            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        sendRequest(callback, xml);
    }

    /**
     * Sends the stock lookup with code as TRADE_NAME, code1 as CLASS_CODE and code2 as ROOCODE, in
     * that order.
     */
    public static void getDrugStockInfo(String code, String code1, String code2, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_DRUGSTOCKINFO");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element itemCodeE = document.createElement("TRADE_NAME");
            itemCodeE.setTextContent(code);
            record.appendChild(itemCodeE);

            Element code1E = document.createElement("CLASS_CODE");
            code1E.setTextContent(code1);
            record.appendChild(code1E);

            Element code2E = document.createElement("ROOCODE");
            code2E.setTextContent(code2);
            record.appendChild(code2E);

            root.appendChild(record);

            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        sendRequest(callback, xml);
    }

    /**
     * Takes no arguments and sends only the interface name, like buildRequest, without a record
     * element.
     */
    public static void getDeptFrequency(ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_VANNET_MET_COM_DEPTFREQUENCY");
            root.appendChild(interfaceName);

            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        sendRequest(callback, xml);
    }

    /**
     * Sends the folder request. Despite their names, itemCode fills DEPTCODE and typeCode fills
     * DOCTCODE, the same fields getGroup sends.
     */
    public static void getGroupFolder(String itemCode, String typeCode, ResultCallback callback) {
        String xml = "";
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            Element root = document.createElement("root");

            Element interfaceName = document.createElement("interface_name");
            interfaceName.setTextContent("PROC_GET_GROUPFOLEER");
            root.appendChild(interfaceName);

            Element record = document.createElement("record");

            Element itemCodeE = document.createElement("DEPTCODE");
            itemCodeE.setTextContent(itemCode);
            record.appendChild(itemCodeE);

            Element typeCodeE = document.createElement("DOCTCODE");
            typeCodeE.setTextContent(typeCode);
            record.appendChild(typeCodeE);

            root.appendChild(record);

            document.appendChild(root);

            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer t = tf.newTransformer();
            DOMSource doms = new DOMSource(document);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamResult sr = new StreamResult(bos);
            t.transform(doms, sr);
            xml = bos.toString();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        // Posts the result, which is empty if serialization failed; the callback then reflects
        // only the network outcome.
        sendRequest(callback, xml);
    }
}
