// Stand-in of the platform's servers (see PlatformServer): the JSON services, by path. Answers use
// the envelope the app's ResponseMessage reads: {"code":"OK","message":"success","data":...}, or a
// message from ResponseMessage's constants on refusal. Path arguments after the route are in
// r.args, in the order the app appends them.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static standin.PlatformServer.fail;
import static standin.PlatformServer.ok;
import static standin.PlatformServer.page;
import static standin.PlatformServer.search;
import static standin.PlatformServer.str;

/**
 * Maps request paths to handlers in ROUTES through on(); a later put for the same path replaces
 * the handler, which the closing loop uses to wrap the consultation and referral reads in aliased.
 * Each handler takes the request's fields and path arguments from PlatformServer.Req, finds or
 * changes records in named collections, and answers with ok or fail. create, modify, delete, get
 * and list build the plain record handlers. advice turns an OK code into "0" for the hospital's
 * routes. aliased copies fields under both naming schemes and adds stateText and rgb.
 */
final class Api {

    interface Handler {
        Object handle(PlatformServer s, PlatformServer.Req r);
    }

    static final Map<String, Handler> ROUTES = new LinkedHashMap<>();

    private static void on(Handler h, String... paths) {
        for (String p : paths) ROUTES.put(p, h);
    }

    /** Creates a record in coll from the request, with a new id in idField; answers the record. */
    private static Handler create(String coll, String idField, String prefix) {
        return (s, r) -> ok(s.insert(coll, idField, prefix, r.p));
    }

    /** Changes the record of coll whose idField is the request's (or first path argument). */
    private static Handler modify(String coll, String idField, String... keep) {
        return (s, r) -> {
            String id = r.p.containsKey(idField) ? r.s(idField) : r.arg(0);
            Map<String, Object> m = s.find(coll, idField, id);
            if (m == null) return fail(coll.equals("consultations") ? "consultation not exists" : "no content");
            synchronized (s) {
                // fields in keep (e.g. the creator's userId) are not taken from the request
                for (Map.Entry<String, Object> e : r.p.entrySet()) {
                    if (!List.of(keep).contains(e.getKey())) m.put(e.getKey(), e.getValue());
                }
            }
            return ok(m);
        };
    }

    /** The path arguments userId/kind/pageNo/pageSize, kind being empty when the app left it out ("u1//1/10"). */
    private static List<String> listArgs(PlatformServer.Req r) {
        List<String> a = new ArrayList<>(r.args);
        if (a.size() == 3) a.add(1, "");
        while (a.size() < 4) a.add("");
        return a;
    }

    /** Adds the attachments posted (a JSON array or one object), each also to the consultation, referral or record it names. */
    @SuppressWarnings("unchecked")
    private static Object addAttachments(PlatformServer s, PlatformServer.Req r) {
        List<Map<String, Object>> in = s.insertAll("attachments", "id", "att", r.json instanceof List ? r.json : r.p);
        synchronized (s) {
            for (Map<String, Object> a : in) {
                Map<String, Object> owner = s.find("consultations", "consultationId", str(a, "consultationId"));
                if (owner == null) owner = s.find("referrals", "referralId", str(a, "referralId"));
                if (owner == null) {
                    owner = s.find("medicals", "medicalId", str(a, "medicalId"));
                    // a record's attachment carries its id as medicalAttachmentId, the id the app deletes it by
                    if (owner != null) a.put("medicalAttachmentId", a.get("id"));
                }
                if (owner == null) continue;
                if (!(owner.get("attachments") instanceof List)) owner.put("attachments", new ArrayList<>());
                ((List<Object>) owner.get("attachments")).add(a);
            }
        }
        return ok(in);
    }

    /** The member map of userId in consultation c (added when missing). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> member(Map<String, Object> c, String userId) {
        if (!(c.get("members") instanceof List)) c.put("members", new ArrayList<>());
        List<Object> members = (List<Object>) c.get("members");
        for (Object m : members) {
            if (m instanceof Map && userId.equals(str((Map<String, Object>) m, "userId"))) return (Map<String, Object>) m;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId);
        m.put("consultationId", str(c, "consultationId"));
        members.add(m);
        c.put("memberCount", String.valueOf(members.size()));
        return m;
    }

    private static Handler delete(String coll, String idField) {
        return (s, r) -> {
            String id = r.p.containsKey(idField) ? r.s(idField) : r.arg(0);
            Map<String, Object> m = s.find(coll, idField, id);
            if (m == null) return fail("no content");
            synchronized (s) {
                s.coll(coll).remove(m);
            }
            return ok(id);
        };
    }

    private static Handler get(String coll, String idField) {
        return (s, r) -> {
            Map<String, Object> m = s.find(coll, idField, r.arg(0).isEmpty() ? r.s(idField) : r.arg(0));
            return m == null ? fail(coll.equals("consultations") ? "consultation not exists" : "no content") : ok(m);
        };
    }

    /** Records of coll filtered by path arguments named fields (empty or "all" skips one), then paged by the last two if pageNo/pageSize are named. */
    private static Handler list(String coll, String... argFields) {
        return (s, r) -> {
            List<String> pairs = new ArrayList<>();
            String pageNo = r.s("pageNo"), pageSize = r.s("pageSize"), keyword = r.s("keyword");
            for (int k = 0; k < argFields.length; k++) {
                String v = r.arg(k);
                if (v.isEmpty() && r.p.containsKey(argFields[k])) v = r.s(argFields[k]);
                if (argFields[k].equals("pageNo")) pageNo = v;
                else if (argFields[k].equals("pageSize")) pageSize = v;
                else if (argFields[k].equals("keyword")) keyword = v;
                else if (!argFields[k].isEmpty()) {
                    pairs.add(argFields[k]);
                    pairs.add(v);
                }
            }
            return ok(page(search(s.where(coll, pairs.toArray(new String[0])), keyword), pageNo, pageSize));
        };
    }

    private static Handler unpaid() {
        return (s, r) -> {
            // the WeChat order routes answer as WeChat's unified order does (XML), read by XmlBeanParser
            if (r.path.contains("/pay/") || r.path.contains("/Pay/")) {
                return PlatformServer.Raw.text("text/xml;charset=utf-8", "<xml><return_code>FAIL</return_code><return_msg>unpaid</return_msg></xml>");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("payState", "0");
            d.put("return_code", "FAIL");
            d.put("return_msg", "unpaid");
            Map<String, Object> m = fail("unpaid");
            m.put("data", d);
            return m;
        };
    }

    /** The hospital table columns of a drug's stock and of a non-drug item, and the DrugState / NonDrugInfo names they go by. */
    private static final String[][] DRUG_STATE = {{"DRUG_CODE", "drugCode"}, {"TRADE_NAME", "drugName"}, {"PACK_QTY", "packQTY"},
            {"SPECS", "drugSpecs"}, {"FEE_CODE", "feeCode"}, {"CLASS_CODE", "classCode"}, {"PACK_UNIT", "packUnit"}, {"MIN_UNIT", "minUnit"},
            {"DRUG_TYPE", "drugType"}, {"DRUG_QUALITY", "drugQuality"}, {"RETAIL_PRICE", "retailPrice"}, {"REALQTY", "realQty"},
            {"DRUG_DEPT_CODE", "drugDepartmentCode"}, {"DEPTNAME", "drugDepartmentName"}, {"DOSE_UNIT", "doseUnit"}, {"BASE_DOSE", "baseDose"},
            {"DOSE_MODEL_CODE", "doseModelCode"}, {"USAGE_CODE", "usageCode"}, {"FREQUENCY_CODE", "frequencyCode"}, {"ITEM_GRADE", "itemLevel"},
            {"SPECIAL_FLAG", "specialFlag"}, {"SPECIAL_FLAGA", "specialFlagA"}, {"SPECIAL_FLAGB", "specialFlagB"}, {"SPECIAL_FLAGC", "specialFlagC"},
            {"SPLIT_TYPE", "splitType"}, {"RETAIL_PRICEB", "retailPriceB"}, {"SELF_FLAG", "self_flag"}, {"TEST_FLAG", "testFlag"}};
    private static final String[][] NON_DRUG = {{"ITEM_CLASS", "itemCategory"}, {"ITEM_CODE", "itemCode"}, {"ITEM_NAME", "itemName"},
            {"SPELL_CODE", "pinYinCode"}, {"WB_CODE", "wuBiCode"}, {"INPUT_CODE", "customCode"}, {"FEE_CODE", "feeCode"}, {"UNIT_PRICE", "price"},
            {"STOCK_UNIT", "unit"}, {"SPECIAL_FLAG", "selfPayFlag"}, {"ITEM_GRADE", "insuranceLevel"}, {"EXEDEPT_CODE", "executeCode"},
            {"CONFIRM_FLAG", "confirmFlag"}, {"UNITFLAG", "isSet"}, {"DEFAULT_SAMPLE", "defaultSample"}, {"MTTYPECODE", "appointmentCode"},
            {"MTTYPENAME", "appointmentName"}, {"APPLICABILITYAREA", "scopeOfUse"}};

    static {
        // ---------------- accounts
        on((s, r) -> login(s, r, false), "/v3/users/loginByPhone");
        on((s, r) -> login(s, r, true), "/v3/users/loginByPhone2", "/v3/users/loginVerifyDevice");
        on((s, r) -> {
            // LoginPresenter2.loginByWechat posts {"code": <WeChat code>}: signs in the doctor of
            // that openId, registering one on the first visit
            String openId = r.s("openId").isEmpty() ? r.s("code") : r.s("openId");
            if (openId.isEmpty()) return fail("parameter error");
            Map<String, Object> d = s.find("doctors", "openId", openId);
            if (d == null) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("openId", openId);
                n.put("name", "微信用户");
                d = s.insert("doctors", "userId", "u", n);
            }
            return loginAnswer(s, r, d);
        }, "/v3/users/registerLoginByWechat");
        on((s, r) -> {
            String phone = r.arg(0).isEmpty() ? r.s("phone") : r.arg(0);
            String code = String.format("%06d", new Random().nextInt(1000000));
            synchronized (s) {
                s.codes.put(phone, code);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("phone", phone);
            d.put("securityCode", code);
            d.put("userNotFind", s.find("doctors", "phone", phone) == null ? "1" : "0");
            return ok(d);
        }, "/v3/users/getPhoneCode");
        on((s, r) -> {
            if (!s.checkCode(r.s("phone"), r.s("securityCode"))) return fail(s.codes.containsKey(r.s("phone")) ? "verifycode error" : "null verifycode");
            if (s.find("doctors", "phone", r.s("phone")) != null) return fail("user already exists");
            Map<String, Object> d = new LinkedHashMap<>(r.p);
            d.remove("securityCode");
            d.put("passwordMd5", r.s("password"));
            d.remove("password");
            d.put("name", r.s("phone"));
            Map<String, Object> m = s.insert("doctors", "userId", "u", d);
            return ok(s.publicDoctor(m));
        }, "/v3/users/registerByPhone2");
        on((s, r) -> {
            Map<String, Object> d = s.find("doctors", "phone", r.s("phone"));
            if (d == null) return fail("user not found");
            // ForgetPasswordActivity / AccountModifyPasswordActivity2 show this text as it comes
            if (!s.checkCode(r.s("phone"), r.s("securityCode"))) return fail("验证码错误");
            synchronized (s) {
                d.remove("password");
                d.put("passwordMd5", r.s("password"));
            }
            return ok(s.publicDoctor(d));
        }, "/v3/users/forgetPwd");
        on((s, r) -> {
            String key = r.s("key").isEmpty() ? (r.s("phone").isEmpty() ? r.s("userId") : r.s("phone")) : r.s("key");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : s.coll("doctors")) {
                if (key.equals(str(d, "phone")) || key.equals(str(d, "userId"))) out.add(s.publicDoctor(d));
            }
            return out.isEmpty() ? fail("user not found") : ok(out.get(0));
        }, "/v3/users/searchUser");
        on((s, r) -> {
            Map<String, Object> d = s.find("doctors", "userId", r.s("userId"));
            if (d == null) return fail("user not found");
            synchronized (s) {
                for (Map.Entry<String, Object> e : r.p.entrySet()) {
                    if (!e.getKey().contains("assword")) d.put(e.getKey(), e.getValue());
                }
            }
            return ok(s.publicDoctor(d));
        }, "/v3/users/modifyUserInfo");
        on((s, r) -> {
            Map<String, Object> d = s.find("doctors", "userId", r.s("userId"));
            if (d == null) return fail("user not found");
            if (s.find("doctors", "phone", r.s("phone")) != null) return fail("phone has been bound");
            if (!s.checkCode(r.s("phone"), r.s("securityCode"))) return fail("verifycode error");
            synchronized (s) {
                d.put("phone", r.s("phone"));
            }
            return ok(s.publicDoctor(d));
        }, "/v3/users/bindPhone");
        on((s, r) -> {
            Map<String, Object> d = s.find("doctors", "userId", r.s("userId"));
            if (d == null) return fail("user not found");
            synchronized (s) {
                d.put("payPassword", r.s("payPassword").isEmpty() ? r.s("password") : r.s("payPassword"));
            }
            return ok(null);
        }, "/v3/users/setPayPassword");
        on((s, r) -> {
            Map<String, Object> d = s.find("doctors", "userId", r.s("userId"));
            if (d == null) return fail("user not found");
            // data is a JSON string (the callers cast it to String); payPassword "0" = not set
            String balance = str(d, "balance").isEmpty() ? "0.00" : str(d, "balance");
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("payPassword", str(d, "payPassword").isEmpty() ? "0" : "1");
            b.put("effectiveBalance", balance);
            b.put("totalBalance", balance);
            return ok(Json.write(b));
        }, "/v3/users/checkBalances");
        on(list("bankCards", "userId"), "/v3/users/getBankCards");
        on((s, r) -> {
            List<Map<String, Object>> l = s.where("bankCards", "userId", r.s("userId"), "cardNumber", r.s("cardNumber"));
            if (r.s("userId").isEmpty() || r.s("cardNumber").isEmpty() || l.isEmpty()) return fail("no content");
            synchronized (s) {
                s.coll("bankCards").removeAll(l);
            }
            return ok(r.s("cardNumber"));
        }, "/v3/users/deleteBankCard");
        on((s, r) -> {
            Map<String, Object> d = s.find("doctors", "userId", r.s("userId"));
            if (d == null) return fail("user not found");
            // CreateGesturePasswordPresenterImpl posts the drawn points as "gesture"
            if (r.s("gesture").isEmpty()) return fail("parameter error");
            synchronized (s) {
                d.put("gesturePassword", r.s("gesture"));
            }
            return ok(null);
        }, "/v3/users/gesture/save");
        on((s, r) -> {
            String userId = r.arg(0).isEmpty() ? r.s("userId") : r.arg(0);
            if (s.find("doctors", "userId", userId) == null) return fail("user not found");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("AccountType", "0");
            d.put("PowerKey", "");
            d.put("SdkAppId", str(s.db, "imAppId"));
            d.put("UserSig", s.sessionToken(userId));
            return ok(d);
        }, "/v3/getSignature");
        on((s, r) -> {
            // TencentImManager.registerDoctorAccount (orgCode, jobNumber): data is the userId string
            List<Map<String, Object>> l = s.where("doctors", "orgCode", r.s("orgCode"), "jobNumber", r.s("jobNumber"));
            if (r.s("orgCode").isEmpty() || r.s("jobNumber").isEmpty()) return fail("parameter error");
            Map<String, Object> d = l.isEmpty() ? null : l.get(0);
            if (d == null) {
                Map<String, Object> n = new LinkedHashMap<>(r.p);
                n.put("name", r.s("jobNumber"));
                d = s.insert("doctors", "userId", "u", n);
            }
            return ok(str(d, "userId"));
        }, "/v3/createUser/register");
        // hospitals bound to a doctor (data accounts joined with the organisation)
        on((s, r) -> ok(s.boundHospitals(r.arg(0).isEmpty() ? r.s("userId") : r.arg(0))),
                "/v3/users/selectAllDataAccount", "/v3/users/getDataAccount", "/v3/users/getDataAccountList");
        on((s, r) -> {
            Map<String, Object> org = s.find("organizations", "orgCode", r.s("orgCode"));
            if (org == null) return fail("no content");
            Map<String, Object> acc = null;
            for (Map<String, Object> a : s.where("dataAccounts", "userId", r.s("userId"), "orgCode", r.s("orgCode"))) acc = a;
            // modifyDataAccount changes only an account the doctor holds (refused like deleteDataAccount)
            if (acc == null && r.path.endsWith("/modifyDataAccount")) return fail("no content");
            if (acc == null) acc = s.insert("dataAccounts", "id", "da", r.p);
            synchronized (s) {
                acc.putAll(r.p);
            }
            return ok(s.hospitalOf(acc));
        }, "/v3/users/addDataAccount", "/v3/users/modifyDataAccount");
        on((s, r) -> {
            List<Map<String, Object>> l = s.where("dataAccounts", "userId", r.s("userId"), "orgCode", r.s("orgCode"));
            if (l.isEmpty()) return fail("no content");
            synchronized (s) {
                s.coll("dataAccounts").removeAll(l);
            }
            return ok(s.boundHospitals(r.s("userId")));
        }, "/v3/users/deleteDataAccount");
        on((s, r) -> {
            String org = r.s("orgCode").isEmpty() ? r.arg(0) : r.s("orgCode");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : s.where("dataAccounts", "orgCode", org)) out.add(s.contactOf(a));
            return ok(out);
        }, "/v3/org/getOrgFriends");
        on((s, r) -> {
            List<Map<String, Object>> l = s.where("dataAccounts", "userId", r.s("userId"), "orgCode", r.s("orgCode"));
            return l.isEmpty() ? fail("user not found") : ok(s.contactOf(l.get(0)));
        }, "/v3/users/getOrgCodeContactDetail");
        on((s, r) -> {
            // HospitalRepository.requestOrgContacts: List<OrgContactBean> {orgCode, orgName, logoUrl},
            // the organisations where the doctor holds a data account
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : s.where("dataAccounts", "userId", r.arg(0).isEmpty() ? r.s("userId") : r.arg(0))) {
                Map<String, Object> org = s.find("organizations", "orgCode", str(a, "orgCode"));
                if (org == null) continue;
                Map<String, Object> c = new LinkedHashMap<>();
                for (String k : new String[]{"orgCode", "orgName", "logoUrl"}) c.put(k, str(org, k));
                if (!out.contains(c)) out.add(c);
            }
            return ok(out);
        }, "/v3/users/getOrgContacts");
        // HospitalRepository.queryCertifications: List<UserCertificationBean> (what SOAP certification submitted)
        on(list("certifications", "userId"), "/v3/users/getCertifications");
        // ---------------- organisations
        on((s, r) -> ok(page(search(s.coll("organizations"), r.arg(0)), r.arg(1), r.arg(2))), "/v3/org/searchOrg");
        on((s, r) -> {
            // SearchNetHospitalPresenterImpl: List<NetHospltalBean> {orgCode, hospitalName, hospitalAddress, areaName, hospitalGrade}, the organisations found
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> o : search(s.coll("organizations"), r.arg(0))) {
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("orgCode", str(o, "orgCode"));
                h.put("hospitalName", str(o, "orgName"));
                h.put("hospitalAddress", str(o, "province") + str(o, "city"));
                h.put("areaName", str(o, "city"));
                h.put("hospitalGrade", str(o, "level"));
                out.add(h);
            }
            return ok(out);
        }, "/v3/hospital/searchHospital");
        on((s, r) -> {
            Map<String, Object> o = s.find("organizations", "orgCode", r.arg(0).isEmpty() ? r.s("orgCode") : r.arg(0));
            return o == null ? fail("no content") : ok(o);
        }, "/v3/org/getOrgInfo", "/v3/org/getOrgConfig");
        on(list("expertLabels", "orgCode"), "/v3/org/getExpertLabel");
        on(list("experts", "labelId"), "/v3/org/getExpert");
        // ---------------- consultations
        on((s, r) -> {
            List<String> a = listArgs(r);
            String userId = a.get(0), kind = a.get(1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.coll("consultations")) {
                boolean mine = userId.equals(str(c, "userId"));
                boolean invited = !mine && str(c, "members").contains(userId);
                if ("create".equals(kind) ? mine : "invited".equals(kind) ? invited : (mine || invited)) out.add(c);
            }
            if (!"create".equals(kind) && !"invited".equals(kind)) out = search(out, kind);
            return ok(page(out, a.get(2), a.get(3)));
        }, "/v3/consultation/getConsultation");
        // ConsultationApi.getPatientConsultations: /<patientSno>/<orgCode>/<pageNo>/<pageSize>
        on(list("consultations", "patientSno", "orgCode", "pageNo", "pageSize"), "/v3/consultation/getPatientConsultation");
        // getMedicalConsultations: /<medicalId>/... (a consultation made from a record has patientSno = medicalId)
        on(list("consultations", "patientSno", "pageNo", "pageSize"), "/v3/consultation/getMedicalConsultation");
        on(get("consultations", "consultationId"), "/v3/consultation/getConsultationInfo");
        on((s, r) -> {
            Map<String, Object> c = new LinkedHashMap<>(r.p);
            c.putIfAbsent("state", "20");
            c.put("applyTime", now());
            Map<String, Object> m = s.insert("consultations", "consultationId", "c", c);
            synchronized (s) {
                m.put("sessionId", "@TGS#" + m.get("consultationId"));
                m.put("groupId", "@TGS#" + m.get("consultationId"));
            }
            return ok(m);
        }, "/v3/consultation/createConsultation");
        on((s, r) -> {
            Object answer = modify("consultations", "consultationId", "userId").handle(s, r);
            Map<String, Object> c = s.find("consultations", "consultationId", r.s("consultationId"));
            if (c != null && r.p.containsKey("consultationBelongs")) synchronized (s) {
                c.put("consultationCenterBelongs", r.p.get("consultationBelongs"));
            }
            return answer;
        }, "/v3/consultation/modifyConsultation");
        on((s, r) -> {
            // ConsultationApi.acceptConsultation sends conId, userId, isAccept, refuseReason
            Map<String, Object> c = s.find("consultations", "consultationId", r.s("conId").isEmpty() ? r.s("consultationId") : r.s("conId"));
            if (c == null) return fail("consultation not exists");
            synchronized (s) {
                Map<String, Object> m = member(c, r.s("userId"));
                m.put("isAccept", r.s("isAccept"));
                m.put("refuseReason", r.s("refuseReason"));
                if ("0".equals(r.s("isAccept"))) m.put("refuseTime", now());
            }
            return ok(c);
        }, "/v3/consultation/isAccept");
        on((s, r) -> {
            // signConsultation: userId (who signs), consultationId, isCreated, signTime
            Map<String, Object> c = s.find("consultations", "consultationId", r.s("consultationId"));
            if (c == null) return fail("consultation not exists");
            synchronized (s) {
                Map<String, Object> m = member(c, r.s("userId"));
                m.put("isSigned", "1");
                m.put("signTime", r.s("signTime"));
                if ("1".equals(r.s("isCreated"))) {
                    c.put("isSigned", "1");
                    c.put("signTime", r.s("signTime"));
                }
            }
            return ok(c);
        }, "/v3/consultation/signed");
        on((s, r) -> {
            // ShortNumBean {consultationId, id}
            Map<String, Object> c = s.find("consultations", "consultationId", r.s("consultationId"));
            if (c == null) return fail("consultation not exists");
            synchronized (s) {
                if (str(c, "shortNumber").isEmpty()) c.put("shortNumber", s.nextId(""));
            }
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("consultationId", str(c, "consultationId"));
            b.put("id", str(c, "shortNumber"));
            return ok(b);
        }, "/v3/consultation/saveShortNumber");
        on(delete("consultations", "consultationId"), "/v3/consultation/deleteConsultation");
        on((s, r) -> members(s, r, true), "/v3/consultation/addConsultationMember");
        on((s, r) -> members(s, r, false), "/v3/consultation/deleteConsultationMember");
        on((s, r) -> {
            // kept where ChatActivity reads it back: the member's opinion, the consultation's attachments and advices
            Map<String, Object> c = s.find("consultations", "consultationId", r.s("consultationId"));
            if (c == null) return fail("consultation not exists");
            synchronized (s) {
                c.put("state", "50");
                Map<String, Object> m = member(c, r.s("userId"));
                m.put("consultationOpinion", r.s("consultationOpinion"));
                m.put("opinionTime", now());
                for (String k : new String[]{"attachments", "doctorAdvices"}) {
                    if (!(c.get(k) instanceof List)) c.put(k, new ArrayList<>());
                    ((List<Object>) c.get(k)).addAll(PlatformServer.arr(r.p.get(k)));
                }
            }
            return ok(c);
        }, "/v3/consultation/uploadOpinion");
        // gradeMember/<userId> posts a list of ConUserGrade {conId, userId, score}, the applicant's score
        // of each member (kept on the member, as ChatActivity reads it); gradeCreate one
        on((s, r) -> {
            List<Map<String, Object>> in = s.insertAll("grades", "gradeId", "g", r.json instanceof List ? r.json : r.p);
            synchronized (s) {
                for (Map<String, Object> g : in) {
                    Map<String, Object> c = s.find("consultations", "consultationId", str(g, "conId"));
                    if (c != null && r.path.contains("/gradeMember")) member(c, str(g, "userId")).put("score", str(g, "score"));
                }
            }
            return ok(in);
        }, "/v3/consultation/gradeCreate", "/v3/consultation/gradeMember");
        // MDT groups of an organisation (MDTExpertActivity: List<MdtGroupInfo> {id, name, desc}); members by group id
        on(list("mdtGroups", "orgCode"), "/v3/consultation/getGroup");
        on(list("groupMembers", "sessionId"), "/v3/consultation/getGroupMember");
        on(Api::addAttachments, "/v3/consultation/addConsultationAttachments",
                "/v3/referral/addReferralAttachments", "/v3/medical/addMedicalAttachment");
        on((s, r) -> {
            // the app posts {medicalId, attachmentIds}: those attachments leave the store and the record
            List<Object> ids = PlatformServer.arr(r.p.get("attachmentIds"));
            synchronized (s) {
                s.coll("attachments").removeIf(a -> ids.contains(a.get("medicalAttachmentId")));
                Map<String, Object> m = s.find("medicals", "medicalId", r.s("medicalId"));
                if (m != null) PlatformServer.arr(m.get("attachments")).removeIf(a -> ids.contains(PlatformServer.obj(a).get("medicalAttachmentId")));
            }
            return ok(ids);
        }, "/v3/medical/deleteMedicalAttachment");
        on(modify("attachments", "id"), "/v3/medical/modifyMedicalAttachment");
        // ---------------- referrals
        on((s, r) -> {
            Map<String, Object> c = new LinkedHashMap<>(r.p);
            c.put("applyTime", now());
            return ok(s.insert("referrals", "referralId", "r", c));
        }, "/v3/referral/createReferral");
        on(modify("referrals", "referralId"), "/v3/referral/modifyReferral");
        on(modify("referrals", "referralId", "userId"), "/v3/referral/uploadOpinion");
        on(delete("referrals", "referralId"), "/v3/referral/deleteReferral");
        on((s, r) -> {
            List<String> a = listArgs(r);
            String userId = a.get(0), kind = a.get(1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.coll("referrals")) {
                // the app creates a referral with applyUserId; invited: the receiving doctor or a member
                boolean mine = userId.equals(str(c, "userId")) || userId.equals(str(c, "applyUserId"));
                boolean invited = !mine && (userId.equals(str(c, "referralUserId")) || str(c, "members").contains(userId));
                if ("create".equals(kind) ? mine : "invited".equals(kind) ? invited : (mine || invited)) out.add(c);
            }
            return ok(page(out, a.get(2), a.get(3)));
        }, "/v3/referral/getReferral");
        // ReferralService.getPatientReferral: /<patientSno>/<orgCode>/...; getMedicalReferral: /<medicalId>/...
        on(list("referrals", "patientSno", "patientOrgCode", "pageNo", "pageSize"), "/v3/referral/getPatientReferral");
        on(list("referrals", "patientSno", "pageNo", "pageSize"), "/v3/referral/getMedicalReferral");
        on(get("referrals", "referralId"), "/v3/referral/getReferralInfo");
        on((s, r) -> {
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> icd : s.coll("icd10")) names.add(icd.get("name"));
            return ok(names);
        }, "/v3/referral/findTop");
        on((s, r) -> ok(search(s.coll("icd10"), r.s("name"))), "/v3/referral/findByCondition");
        // ---------------- custom medical records, discussions, remote rounds
        on((s, r) -> {
            Map<String, Object> m = new LinkedHashMap<>(r.p);
            m.put("createTime", now());
            return ok(s.insert("medicals", "medicalId", "", m));
        }, "/v3/medical/createMedical");
        // the app posts the whole record, its createTime still empty and its attachments not listed (it adds and
        // deletes them by their own routes): the stamp and the stored attachments stay
        on(modify("medicals", "medicalId", "createTime", "attachments"), "/v3/medical/modifyMedical");
        on(delete("medicals", "medicalId"), "/v3/medical/deleteMedical");
        on(get("medicals", "medicalId"), "/v3/medical/getMedicalInfo");
        on(list("medicals", "userId"), "/v3/medical/getMedicalList");
        on(create("discussions", "discussionId", "d"), "/v3/discussion/createDiscussion");
        on((s, r) -> {
            Map<String, Object> d = s.find("discussions", "medicalId", r.arg(0));
            if (d == null) d = s.find("discussions", "discussionId", r.arg(0));
            // ChatActivity asks by the discussion's IM group (sessionId)
            if (d == null) d = s.find("discussions", "sessionId", r.arg(0));
            return d == null ? fail("no content") : ok(d);
        }, "/v3/discussion/getDiscussion");
        on(modify("discussions", "discussionId"), "/v3/discussion/addDiscussionMember", "/v3/discussion/deleteDiscussionMember");
        on(create("remoteRounds", "id", "rr"), "/v3/remoteRound/createRemoteRound");
        on(list("remoteRounds", "orgCode", "patientSno"), "/v3/remoteRound/getRemoteRoundList");
        on(delete("remoteRounds", "id"), "/v3/remoteRound/deleteRemoteRound");
        // ---------------- photos
        on((s, r) -> {
            // a doctor's own label is a custom one (isPublic "0"); the system labels are seeded with "1"
            Map<String, Object> l = new LinkedHashMap<>(r.p);
            l.put("isPublic", "0");
            l.put("createTime", now());
            return ok(s.insert("photoLabels", "id", "pl", l));
        }, "/v3/photo/savePhotoLabel");
        on((s, r) -> {
            List<Map<String, Object>> out = s.where("photoLabels", "isPublic", "1");
            out.addAll(s.where("photoLabels", "isPublic", "0", "userId", r.arg(0)));
            return ok(out);
        }, "/v3/photo/getPhotoLabels");
        on(create("photoAttachments", "id", "pa"), "/v3/photo/createPhotoAttachment");
        on(list("photoAttachments", "attachmentOwner"), "/v3/photo/getPhotos");
        on(list("photoAttachments", "orgCode", "patientSno"), "/v3/photo/getPhotoAttachmentByPatient");
        on(delete("photoAttachments", "id"), "/v3/photo/deletePhotoAttachment");
        on((s, r) -> {
            // the links posted ([{attachmentId, photoLabelId}]) become the photo's labels
            Map<String, Object> m = s.find("photoAttachments", "id", r.arg(0));
            if (m == null) return fail("no content");
            List<Object> labels = new ArrayList<>();
            for (Object link : PlatformServer.arr(r.json)) {
                Map<String, Object> l = s.find("photoLabels", "id", str(PlatformServer.obj(link), "photoLabelId"));
                if (l != null) labels.add(l);
            }
            synchronized (s) {
                m.put("photoLabels", labels);
            }
            return ok(null);
        }, "/v3/photo/savePhotoAttachmentLinks");
        on(list("photoTemplates"), "/v3/photo/getPhotoTemplate");
        // ---------------- academic, guides, version
        on(list("academics", "", "pageNo", "pageSize"), "/v3/academic/list");
        on((s, r) -> {
            Map<String, Object> a = s.find("academics", "id", r.s("academicId").isEmpty() ? r.arg(0) : r.s("academicId"));
            if (a == null) return fail("no content");
            synchronized (s) {
                a.put("likes", PlatformServer.toInt(str(a, "likes"), 0) + 1);
            }
            return ok(a);
        }, "/v3/academic/likes");
        on((s, r) -> {
            // the comment is kept with its article too, where the list (academicComments) shows it
            Map<String, Object> c = s.insert("academicComments", "id", "ac", r.p);
            Map<String, Object> a = s.find("academics", "id", r.s("academicId"));
            if (a != null) synchronized (s) {
                if (!(a.get("academicComments") instanceof List)) a.put("academicComments", new ArrayList<>());
                ((List<Object>) a.get("academicComments")).add(c);
            }
            return ok(c);
        }, "/v3/academic/comment/create");
        on((s, r) -> ok(s.where("guides", "type", "user")), "/v3/guide/userGuide");
        on((s, r) -> ok(s.where("guides", "type", "dicom")), "/v3/guide/dicomGuide");
        on((s, r) -> {
            // the entry of the app and system asked for (WelcomeActivity, AboutPresenterImpl send appName, systemType)
            List<Map<String, Object>> l = s.where("versions", "appName", r.s("appName"), "systemType", r.s("systemType"));
            return ok(l.isEmpty() ? null : l.get(0));
        }, "/v3/version/getInfo");
        on(list("frequencies"), "/v3/doctorAdvice/findAllFrequency");
        on(list("usages"), "/v3/doctorAdvice/findAllUsage");
        // ---------------- hospital web services (PACS reports, orders, pushes)
        on((s, r) -> {
            List<Object> kinds = new ArrayList<>();
            for (Map<String, Object> m : s.where("pacsReports", "modality", r.s("modality"))) {
                if (!kinds.contains(str(m, "deptKind"))) kinds.add(str(m, "deptKind"));
            }
            return ok(kinds);
        }, "/v1/pan/findDeptByModality");
        on((s, r) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : s.where("pacsReports", "modality", r.s("modality"), "deptKind", r.s("deptKind"))) {
                List<Object> item = new ArrayList<>();
                item.add(str(m, "reportName"));
                item.add(m.get("reportId"));
                out.add(item);
            }
            return ok(out);
        }, "/v1/pan/findByModalityAndDeptKind");
        on((s, r) -> {
            Map<String, Object> m = s.find("pacsReports", "reportId", r.s("reportId"));
            return m == null ? fail("study not exists") : ok(m);
        }, "/v1/pan/findReport");
        // the hospital's doctor-advice service (zl-doctor-advice): its callers read code "0"
        on(advice((s, r) -> ok(s.insertAll("diagnoses", "id", "dg", r.p.get("diagnosisList")))), "/diagnose/add");
        on(advice((s, r) -> {
            // the booking (or its cancelling) is kept, and on the patient's order of that item, which the list shows
            Map<String, Object> rec = PlatformServer.obj(r.p.get("finOprOrderRecord"));
            Map<String, Object> booked = s.insert("appointments", "id", "ap", r.p);
            for (Map<String, Object> o : orderItems(s, str(rec, "clinic_code"))) {
                if (!str(PlatformServer.obj(o.get("metOrdRecipeDetail")), "item_code").equals(str(rec, "item_code"))) continue;
                synchronized (s) {
                    o.put("finOprOrderRecord", rec);
                    o.put("metOprApplyFromLog", r.p.get("metOprApplyFromLog"));
                }
                return ok(booked);
            }
            return fail("no content");
        }), "/medicalAppointment/add", "/medicalAppointment/cancelAppointment");
        on(advice((s, r) -> {
            List<Map<String, Object>> in = s.insertAll("medicalOrders", "id", "mo", r.json);
            return ok(in);
        }), "/medicalOrder/add");
        on(advice((s, r) -> ok(orderItems(s, r.arg(0)))), "/medicalOrder/getMedicalOrderList");
        on(advice(create("surgeryApplications", "id", "sa")), "/surgicalApplication/add");
        on((s, r) -> {
            // PrescriptionGroupFilePresenterImpl reads code "0" and data as a DrugCallBack: the stock
            // (drugStateList) and non-drug items (nonDrugList) of the group's items, from the hospital's tables
            List<Object> drugs = new ArrayList<>(), nonDrugs = new ArrayList<>();
            for (Map<String, Object> item : cdsRows(s, "PROC_GET_COM_GROUPDETAIL")) {
                if (!r.arg(0).equals(str(item, "GROUPID")) && !r.arg(0).equals(str(item, "GROUP_ID"))) continue;
                for (Map<String, Object> d : cdsRows(s, "PROC_VANNET_DRUGSTOCKINFO")) {
                    if (str(d, "DRUG_CODE").equals(str(item, "ITEM_CODE"))) drugs.add(renamed(d, DRUG_STATE));
                }
                for (Map<String, Object> n : cdsRows(s, "PROC_VANNET_FIN_COM_UNDRUGINFO")) {
                    if (str(n, "ITEM_CODE").equals(str(item, "ITEM_CODE"))) nonDrugs.add(renamed(n, NON_DRUG));
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("drugStateList", drugs);
            d.put("nonDrugList", nonDrugs);
            Map<String, Object> m = ok(d);
            m.put("code", "0");
            return m;
        }, "/group/getGroupDetail");
        on((s, r) -> {
            Map<String, Object> p = s.find("pushes", "flag", r.s("criticalFlag"));
            if (p != null) synchronized (s) {
                p.put("checker", r.s("name"));
                p.put("checkerId", r.s("userId"));
            }
            return ok(p);
        }, "/push/watch");
        // the hospital's critical-value system: POST /push/send {userId} sends the doctor's unread
        // critical values as the push account's IM message (AnnetPush XML); /push/list reads them back
        on((s, r) -> {
            List<Map<String, Object>> l = s.where("pushes", "userId", r.s("userId"));
            l.removeIf(p -> !str(p, "checker").isEmpty());
            for (Map<String, Object> p : l) s.imRelay.sendFrom("AnnetPush", r.s("userId"), criticalValueXml(p));
            return ok(l);
        }, "/push/send");
        on((s, r) -> ok(s.where("pushes", "userId", r.s("userId"))), "/push/list");
        on((s, r) -> {
            // /ai/<exam id>.txt: {code 0, data: the AI marks} (AiResultService), code 1 when the exam has none
            Map<String, Object> a = s.find("aiResults", "studyId", r.arg(0).replace(".txt", ""));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("code", a == null ? 1 : 0);
            d.put("data", a);
            return ok(d);
        }, "/ai");
        on((s, r) -> ok(s.coll("videoUnions")), "/videoList/union.json");
        // the same-screen (PC mirror) server's address; what the app sent the PC (Hospital SendRemoteNetMsg)
        on((s, r) -> ok(Map.of("ip", "screen.hospital-a.example", "port", "9690")), "/v3/screen/getScreenServiceInfo");
        on((s, r) -> ok(s.coll("remoteMessages")), "/remote/messages");
        // what a paired PC got by dictation (Hospital SendMessage2PC): /remote/pcMessages/<ip>/<port>
        on(list("pcMessages", "ip", "port"), "/remote/pcMessages");
        on((s, r) -> {
            Map<String, Object> d = new LinkedHashMap<>();
            // the cockpit page's whole address, on this server (FoundToolFragment opens it as given)
            d.put("url", "http://" + s.hostPort() + "/deanCockpit/index.html");
            return ok(d);
        }, "/deanCockpit/mainPage");
        // ---------------- smart note (HttpFetcher, plain JSON without the envelope)
        on((s, r) -> status(s.find("doctors", "userId", r.s("userId")) != null), "/note/appLogin");
        on((s, r) -> {
            List<Map<String, Object>> l = s.where("notes", "msgOwner", r.s("userId"));
            int page = PlatformServer.toInt(r.s("page"), 0);
            return page(l, String.valueOf(page < 1 ? page + 1 : page), r.s("size"));
        }, "/note/getHistory");
        on((s, r) -> {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("msgOwner", r.s("userId"));
            n.put("msgType", "0");
            n.put("msgContent", r.s("message"));
            n.put("msgTime", String.valueOf(System.currentTimeMillis()));
            n.put("msgSource", "app");
            n = s.insert("notes", "msgId", "n", n);
            n.put("id", n.get("msgId"));
            return n;
        }, "/note/send");
        on((s, r) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            long since = Long.parseLong(r.s("timeStamp").isEmpty() ? "0" : r.s("timeStamp"));
            for (Map<String, Object> n : s.where("notes", "msgOwner", r.s("userId"))) {
                if (Long.parseLong(str(n, "msgTime")) > since) out.add(n);
            }
            return out;
        }, "/note/refreshMsg");
        on((s, r) -> {
            List<Map<String, Object>> l = s.where("notes", "msgOwner", r.s("userId"), "msgId", r.s("msgId"));
            synchronized (s) {
                s.coll("notes").removeAll(l);
            }
            return status(!l.isEmpty());
        }, "/note/appDelete");
        // ---------------- payment: always unpaid
        // consultations and referrals are read by the same parsers (BeanJsonParser.parseConsultation /
        // parseConsultationList overwrite orgCode, purpose ... from the apply*/referral* names)
        for (String p : List.of("/v3/consultation/getConsultation", "/v3/consultation/getPatientConsultation",
                "/v3/consultation/getMedicalConsultation", "/v3/consultation/getConsultationInfo", "/v3/referral/getReferral",
                "/v3/referral/getPatientReferral", "/v3/referral/getMedicalReferral", "/v3/referral/getReferralInfo")) {
            ROUTES.put(p, aliased(ROUTES.get(p)));
        }
        on(unpaid(), "/MedService/pay/wechatAppPay", "/MedService/pay/wechatNativePay",
                "/AnnetMedical/pay/wechatAppCloudImagePay", "/ServiceApp/Pay/wechatPayOrder", "/order/buySuccess");
        // ConsultationApi.createPayQrCode: data is the order's QR content (WeChat's code_url); nothing ever pays it
        on((s, r) -> ok("weixin://wxpay/bizpayurl?pr=" + r.s("productId")), "/order/unifiedorderByScan");
    }

    /** A route of the hospital's doctor-advice service: its answer with code "0" where the platform's says "OK". */
    private static Handler advice(Handler h) {
        return (s, r) -> {
            Map<String, Object> m = PlatformServer.obj(h.handle(s, r));
            if ("OK".equals(m.get("code"))) m.put("code", "0");
            return m;
        };
    }

    /** The orders sent to /medicalOrder/add for the patient (their recipe detail's clinic_code). */
    private static List<Map<String, Object>> orderItems(PlatformServer s, String patientSno) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : s.where("medicalOrders")) {
            if (o.get("metOrdRecipeDetail") instanceof Map && patientSno.equals(str(PlatformServer.obj(o.get("metOrdRecipeDetail")), "clinic_code"))) out.add(o);
        }
        return out;
    }

    /** The rows of the hospital table proc (the data file's cds section). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cdsRows(PlatformServer s, String proc) {
        Object t = PlatformServer.obj(s.db.getOrDefault("cds", new LinkedHashMap<>())).get(proc);
        return t == null ? new ArrayList<>() : (List<Map<String, Object>>) (List<?>) PlatformServer.arr(PlatformServer.obj(t).get("rows"));
    }

    private static Map<String, Object> renamed(Map<String, Object> row, String[][] names) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String[] n : names) if (row.containsKey(n[0])) m.put(n[1], row.get(n[0]));
        return m;
    }

    private static final String[][] ALIASES = {{"userId", "applyUserId"}, {"orgCode", "applyOrgCode"}, {"orgName", "applyOrgName"},
            {"departmentNo", "applyDepartmentNo"}, {"departmentName", "applyDepartmentName"}, {"patientHospital", "patientOrgName"},
            {"patientDepartment", "patientDepartmentName"}, {"purpose", "referralPurpose"}, {"title", "tittle"}};

    /** The answer's record(s) copied with each field also under its other name (consultation and referral names). */
    @SuppressWarnings("unchecked")
    private static Handler aliased(Handler h) {
        return (s, r) -> {
            Object answer = h.handle(s, r);
            Map<String, Object> env = (Map<String, Object>) answer;
            synchronized (s) {
                Object data = env.get("data");
                if (data instanceof Map) env.put("data", alias((Map<String, Object>) data));
                if (data instanceof List) {
                    List<Object> out = new ArrayList<>();
                    for (Object o : (List<Object>) data) out.add(o instanceof Map ? alias((Map<String, Object>) o) : o);
                    env.put("data", out);
                }
            }
            return env;
        };
    }

    private static Map<String, Object> alias(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        for (String[] a : ALIASES) {
            if (!str(out, a[0]).isEmpty() && str(out, a[1]).isEmpty()) out.put(a[1], out.get(a[0]));
            else if (!str(out, a[1]).isEmpty() && str(out, a[0]).isEmpty()) out.put(a[0], out.get(a[1]));
        }
        // the word and colour of its state as it is now (the lists show stateText in the colour rgb)
        String[] look = stateLook(out.containsKey("referralId"), str(out, "state"));
        out.put("stateText", look[0]);
        out.put("rgb", look[1]);
        return out;
    }

    /**
     * A consultation's state (Consultation's constants) or a referral's (0 sent, 1 accepted, 2 refused,
     * as ChatActivity reads it): its word, as the app names these states where it does (等待审核 for 55,
     * 已完成 for 60, "请等待审核或分配" after sending, 待接受/已接受/已拒绝, 草稿), and a colour of the app's.
     */
    private static String[] stateLook(boolean referral, String state) {
        String wait = "#FF9800", going = "#2196F3", done = "#43A047", refused = "#F44336", grey = "#9E9E9E";
        if (referral) {
            if ("1".equals(state)) return new String[]{"已接受", done};
            if ("2".equals(state)) return new String[]{"已拒绝", refused};
            return new String[]{"待接受", wait};
        }
        switch (state) {
            case "0": return new String[]{"草稿", grey};
            case "10": case "55": return new String[]{"等待审核", wait};
            case "15": case "56": return new String[]{"已拒绝", refused};
            case "20": case "25": return new String[]{"等待分配", wait};
            case "30": return new String[]{"等待会诊", going};
            case "50": return new String[]{"等待报告", going};
            case "60": return new String[]{"已完成", done};
            case "100": return new String[]{"已暂停", grey};
            default: return new String[]{"", ""};
        }
    }

    private static Object login(PlatformServer s, PlatformServer.Req r, boolean byDevice) {
        Map<String, Object> d = s.find("doctors", "phone", r.s("phone"));
        if (d == null) return fail("user not found");
        if (byDevice) {
            if (!r.s("securityCode").isEmpty() && !s.checkCode(r.s("phone"), r.s("securityCode"))) return fail("verifycode error");
            if (r.s("securityCode").isEmpty() && !s.passwordOk(d, r.s("password"))) return fail("wrong password");
        } else if (!s.passwordOk(d, r.s("password"))) {
            return fail("wrong password");
        }
        return loginAnswer(s, r, d);
    }

    private static Object loginAnswer(PlatformServer s, PlatformServer.Req r, Map<String, Object> d) {
        String token = s.sessionToken(str(d, "userId"));
        r.outHeaders.put("Authorization", "Bearer " + token);
        r.outHeaders.put("token", token);
        return ok(s.publicDoctor(d));
    }

    @SuppressWarnings("unchecked")
    private static Object members(PlatformServer s, PlatformServer.Req r, boolean add) {
        Map<String, Object> c = s.find("consultations", "consultationId", r.s("consultationId"));
        if (c == null) return fail("consultation not exists");
        synchronized (s) {
            List<Object> members = c.get("members") instanceof List ? (List<Object>) c.get("members") : new ArrayList<>();
            Object given = r.p.get("members");
            List<Object> changes = given instanceof List ? (List<Object>) given : new ArrayList<>();
            if (changes.isEmpty() && r.p.get("userIds") instanceof List) changes = new ArrayList<>((List<Object>) r.p.get("userIds"));
            if (changes.isEmpty() && !r.s("userId").isEmpty()) {
                Map<String, Object> one = new LinkedHashMap<>();
                one.put("userId", r.s("userId"));
                changes.add(one);
            }
            for (Object ch : changes) {
                String uid = ch instanceof Map ? str((Map<String, Object>) ch, "userId") : String.valueOf(ch);
                members.removeIf(m -> m instanceof Map && uid.equals(str((Map<String, Object>) m, "userId")));
                if (add) members.add(ch);
            }
            c.put("members", members);
            c.put("memberCount", String.valueOf(members.size()));
        }
        return ok(c);
    }

    private static Map<String, Object> status(boolean success) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", success ? "0000" : "0001");
        m.put("statusMsg", success ? "success" : "failed");
        return m;
    }

    /** One critical value as the push XML the app's XmlBeanParser.parseAnnetPush reads. */
    private static String criticalValueXml(Map<String, Object> p) {
        StringBuilder b = new StringBuilder("<AnnetPush Type=\"0\" Count=\"1\" Index=\"1\"><Hospital CODE=\"")
                .append(str(p, "hospitalCode")).append("\"><Patient Sno=\"").append(str(p, "patientSno")).append("\"><Name>")
                .append(str(p, "name")).append("</Name><BedNo>").append(str(p, "bedNo")).append("</BedNo><CriticalValues Type=\"ADD\" Flag=\"")
                .append(str(p, "flag")).append("\" Title=\"").append(str(p, "title")).append("\" Time=\"").append(str(p, "time")).append("\">");
        for (Map.Entry<String, Object> v : PlatformServer.obj(p.get("values")).entrySet()) {
            b.append("<Node Name=\"").append(v.getKey()).append("\">").append(v.getValue()).append("</Node>");
        }
        return b.append("</CriticalValues></Patient></Hospital></AnnetPush>").toString();
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
