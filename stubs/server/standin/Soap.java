// Stand-in of the platform's servers (see PlatformServer): the SOAP 1.0 web services behind
// MedicalService/services/<Service>?wsdl (engine.ServiceRequest / http.RequestTask) and the cloud
// PACS WCF service PacsService.svc. The reply's first property is the JSON text RequestTask hands to
// BeanJsonParser.parseRequestNetDataBean: {"statusCode":"0000","statusMsg":"success","data":"..."}.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.PlatformServer.str;

/**
 * Takes the method name and child elements from the first element inside the SOAP Body, answers
 * from the PlatformServer's shared in-memory collections, and wraps a JSON reply {statusCode,
 * statusMsg, data} in a return element. A Refusal sets its own status code with empty data; any
 * other result gets "0000", with data as a plain string or as JSON text. Methods without their own
 * case go to generic, which picks delete, update, query, refuse or insert by the method name's
 * leading verb and acts on the collection "soap.<service>". Only a request whose Body cannot be
 * found gets a SOAP fault with HTTP 500. pacsAdvice stores every call's parameters and always
 * answers "1".
 */
final class Soap {

    private static final Pattern BODY = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:(\\w+):)?(\\w+)[^>]*?(/?)>([\\s\\S]*?)</(?:\\w+:)?Body>");
    private static final Pattern PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)(?:\\s[^>]*)?(?:/>|>([\\s\\S]*?)</(?:\\w+:)?\\1>)");

    static PlatformServer.Raw answer(PlatformServer s, String service, String body) {
        Matcher m = BODY.matcher(body);
        if (!m.find()) return fault("no SOAP body");
        String method = m.group(2);
        Map<String, Object> p = new LinkedHashMap<>();
        Matcher pm = PARAM.matcher(m.group(4));
        while (pm.find()) {
            if (!pm.group(1).equals(method)) p.put(pm.group(1), pm.group(2) == null ? "" : PlatformServer.unescape(pm.group(2)));
        }
        Object data = call(s, service, method, p);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (data instanceof Refusal) {
            reply.put("statusCode", ((Refusal) data).code);
            reply.put("statusMsg", ((Refusal) data).message);
            reply.put("data", "");
        } else {
            reply.put("statusCode", "0000");
            reply.put("statusMsg", "success");
            reply.put("data", data instanceof String ? data : Json.write(data));
        }
        return envelope(method + "Response", "http://webService.elviro.com/", "return", Json.write(reply));
    }

    static final class Refusal {
        final String code;
        final String message;

        Refusal(String message) {
            this("0001", message);
        }

        Refusal(String code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private static String p(Map<String, Object> p, String... names) {
        for (String n : names) {
            if (p.containsKey(n)) return String.valueOf(p.get(n));
        }
        return "";
    }

    private static Object call(PlatformServer s, String service, String method, Map<String, Object> p) {
        String userId = p(p, "userId", "userid", "UserId");
        switch (method) {
            case "selectAllDataAccount": {
                // HospitalRepository.getHospitalList reads each item's organization object;
                // SelectHospitalActivity.parseHospitals reads dataAccount, dataToken and orgInfo, the
                // organisation with its settings as a JSON string (read into a SelectedHospital)
                List<Object> l = s.boundHospitals(userId);
                for (Object o : l) {
                    Map<String, Object> org = PlatformServer.obj(PlatformServer.obj(o).get("organization"));
                    if (org != null) PlatformServer.obj(o).put("orgInfo", Json.write(orgInfo(org)));
                }
                return l;
            }
            case "selectDataAccount": {
                // the account of this user at orgCode (HospitalRepository.queryUserHospital)
                List<Map<String, Object>> l = s.where("dataAccounts", "userId", userId, "orgCode", p(p, "orgCode"));
                return l.isEmpty() ? new Refusal("no content") : s.hospitalOf(l.get(0));
            }
            case "getContactsByOrgCode1": {
                // the doctors holding a data account at orgCode (HospitalRepository.getOrgFriends)
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> a : s.where("dataAccounts", "orgCode", p(p, "orgCode"))) out.add(s.contactOf(a));
                return out;
            }
            case "login":
            case "loginByPhone": {
                Map<String, Object> d = s.find("doctors", "phone", p(p, "phone", "userName", "account"));
                if (d == null) d = s.find("doctors", "userId", userId);
                if (d == null) return new Refusal("user not found");
                return s.passwordOk(d, p(p, "password", "pwd")) ? s.publicDoctor(d) : new Refusal("wrong password");
            }
            case "verifyPayPassword": {
                Map<String, Object> d = s.find("doctors", "userId", userId);
                if (d == null) return new Refusal("user not found");
                if (str(d, "payPassword").isEmpty()) return new Refusal("no payPassword");
                return str(d, "payPassword").equals(p(p, "payPassword", "password")) ? "true" : new Refusal("wrong password");
            }
            case "modifyPassword": {
                // the old and new passwords come as upper-case MD5; a wrong old one is refused
                Map<String, Object> d = s.find("doctors", "userId", userId);
                if (d == null) return new Refusal("user not found");
                if (!s.passwordOk(d, p(p, "oldPassword"))) return new Refusal("wrong password");
                if (p(p, "newPassword").isEmpty()) return new Refusal("parameter error");
                synchronized (s) {
                    d.remove("password");
                    d.put("passwordMd5", p(p, "newPassword"));
                }
                return "true";
            }
            case "createCard": {
                // the same list users/getBankCards reads
                Map<String, Object> card = new LinkedHashMap<>();
                for (String k : new String[]{"userId", "cardNumber", "cardType", "cardOrg", "cardOwner"}) card.put(k, p(p, k));
                if (userId.isEmpty() || p(p, "cardNumber").isEmpty()) return new Refusal("parameter error");
                synchronized (s) {
                    s.coll("bankCards").add(card);
                }
                return card;
            }
            case "getPhoneCode": {
                // AccountModifyPayPasswordActivity reads data.securityCode
                String phone = p(p, "phoneNumber", "phone");
                if (phone.isEmpty()) return new Refusal("parameter error");
                String code = String.format("%06d", new java.util.Random().nextInt(1000000));
                synchronized (s) {
                    s.codes.put(phone, code);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("phone", phone);
                m.put("securityCode", code);
                return m;
            }
            case "bindPhoneNumber": {
                // refusals by the status codes the caller tells apart: 2031 bound elsewhere, 2034 wrong code
                String phone = p(p, "phoneNumber", "phone");
                Map<String, Object> d = s.find("doctors", "userId", userId);
                if (d == null) return new Refusal("user not found");
                Map<String, Object> other = s.find("doctors", "phone", phone);
                if (other != null && other != d) return new Refusal("2031", "phone has been bound");
                if (!s.checkCode(phone, p(p, "securityCode"))) return new Refusal("2034", "verifycode error");
                synchronized (s) {
                    d.put("phone", phone);
                }
                return s.publicDoctor(d);
            }
            case "searchCode": {
                // SearchActivity's ICD-10 search sends the keyword as code and name: List of {icdCode, name}
                if (p.containsKey("name")) {
                    List<Map<String, Object>> icd = PlatformServer.search(s.coll("icd10"), p(p, "name"));
                    return icd.isEmpty() ? new Refusal("no content") : icd;
                }
                Map<String, Object> r = s.find("referrals", "transCode", p(p, "code", "transCode", "searchCode"));
                return r == null ? new Refusal("transConsultation not exist") : r;
            }
            case "getExpertList":
                return s.coll("experts");
            case "getAllPaper":
                return s.coll("papers");
            case "selectWeChatDoctor": {
                List<Map<String, Object>> l = s.where("wechatDoctors", "userId", userId);
                return l.isEmpty() ? new Refusal("no content") : l.get(0);
            }
            case "certification": {
                Map<String, Object> d = s.find("doctors", "userId", userId);
                if (d == null) return new Refusal("user not found");
                synchronized (s) {
                    d.put("certification", "1");
                    d.putAll(p);
                    // the submission as users/getCertifications lists it, awaiting review (state "0")
                    Map<String, Object> c = s.find("certifications", "userId", userId);
                    if (c == null) s.coll("certifications").add(c = new LinkedHashMap<>());
                    for (String k : new String[]{"userId", "idCardNo", "idCardUrl", "licenseUrl", "remark"}) c.put(k, p(p, k));
                    c.put("uploadTime", Api.now());
                    c.put("state", "0");
                }
                return "true";
            }
            default:
                return generic(s, service, method, p);
        }
    }

    /** The organisation's plain fields with its settings' (SelectedHospital's names: vpnUser, cdrAddress). */
    private static Map<String, Object> orgInfo(Map<String, Object> org) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : org.entrySet()) if (!(e.getValue() instanceof Map)) m.put(e.getKey(), e.getValue());
        Object c = org.get("organizationConfig");
        if (c instanceof Map) {
            Map<String, Object> config = PlatformServer.obj(c);
            for (Map.Entry<String, Object> e : config.entrySet()) if (!(e.getValue() instanceof Map)) m.put(e.getKey(), e.getValue());
            m.put("vpnUser", str(config, "vpnUsername"));
            m.put("cdrAddress", str(config, "cdsIp") + ":" + str(config, "cdsPort"));
        }
        return m;
    }

    /** Other methods act on a collection named after their service by their verb. */
    private static Object generic(PlatformServer s, String service, String method, Map<String, Object> p) {
        String coll = "soap." + service.replace("?wsdl", "");
        String lower = method.toLowerCase();
        String idField = "id";
        String id = p(p, "id", "medicalRedirectId", "medicalId", "transConsultationId", "consultationId", "cardId");
        if (lower.startsWith("delete") || lower.startsWith("remove") || lower.startsWith("cancel")) {
            Map<String, Object> m = s.find(coll, idField, id);
            if (m == null) return new Refusal("no content");
            synchronized (s) {
                s.coll(coll).remove(m);
            }
            return id;
        }
        if (lower.startsWith("modify") || lower.startsWith("update") || lower.startsWith("end") || lower.startsWith("answer") || lower.startsWith("receivables")) {
            Map<String, Object> m = s.find(coll, idField, id);
            if (m == null) return new Refusal("no content");
            synchronized (s) {
                m.putAll(p);
            }
            return m;
        }
        if (lower.startsWith("get") || lower.startsWith("select") || lower.startsWith("search") || lower.startsWith("user")) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : s.coll(coll)) {
                boolean match = true;
                for (Map.Entry<String, Object> e : p.entrySet()) {
                    if (m.containsKey(e.getKey()) && !String.valueOf(e.getValue()).isEmpty() && !String.valueOf(e.getValue()).equals(str(m, e.getKey()))) match = false;
                }
                if (match) out.add(m);
            }
            return out.isEmpty() ? new Refusal("no content") : out;
        }
        if (lower.contains("pay")) return new Refusal("unpaid");
        return s.insert(coll, idField, "s", p);
    }

    /** The WCF PACS service: an exam conclusion is stored with its study. */
    static PlatformServer.Raw pacsAdvice(PlatformServer s, String body) {
        Matcher m = BODY.matcher(body);
        String method = m.find() ? m.group(2) : "UpdateConsultationAdvice";
        Map<String, Object> p = new LinkedHashMap<>();
        if (m.find(0)) {
            Matcher pm = PARAM.matcher(m.group(4));
            while (pm.find()) if (!pm.group(1).equals(method)) p.put(pm.group(1), pm.group(2) == null ? "" : PlatformServer.unescape(pm.group(2)));
        }
        s.insert("pacsAdvices", "id", "pv", p);
        return envelope(method + "Response", "http://tempuri.org/", method + "Result", "1");
    }

    static PlatformServer.Raw envelope(String element, String ns, String resultName, String text) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns1:" + element + " xmlns:ns1=\"" + ns + "\"><" + resultName + ">" + PlatformServer.escape(text)
                + "</" + resultName + "></ns1:" + element + "></soap:Body></soap:Envelope>";
        return PlatformServer.Raw.text("text/xml;charset=utf-8", xml);
    }

    static PlatformServer.Raw fault(String why) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + PlatformServer.escape(why) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        return new PlatformServer.Raw("text/xml;charset=utf-8", xml.getBytes(java.nio.charset.StandardCharsets.UTF_8), 500);
    }
}
