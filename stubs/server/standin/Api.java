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
    private static Handler modify(String coll, String idField) {
        return (s, r) -> {
            String id = r.p.containsKey(idField) ? r.s(idField) : r.arg(0);
            Map<String, Object> m = s.find(coll, idField, id);
            if (m == null) return fail(coll.equals("consultations") ? "consultation not exists" : "no content");
            synchronized (s) {
                m.putAll(r.p);
            }
            return ok(m);
        };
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
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("payState", "0");
            d.put("return_code", "FAIL");
            d.put("return_msg", "unpaid");
            Map<String, Object> m = fail("unpaid");
            m.put("data", d);
            return m;
        };
    }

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
            return ok(m);
        }, "/v3/users/registerByPhone2");
        on((s, r) -> {
            Map<String, Object> d = s.find("doctors", "phone", r.s("phone"));
            if (d == null) return fail("user not found");
            if (!s.checkCode(r.s("phone"), r.s("securityCode"))) return fail("verifycode error");
            synchronized (s) {
                d.remove("password");
                d.put("passwordMd5", r.s("password"));
            }
            return ok(d);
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
            if (str(d, "payPassword").isEmpty()) return fail("no payPassword");
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("userId", str(d, "userId"));
            b.put("balance", str(d, "balance").isEmpty() ? "0.00" : str(d, "balance"));
            return ok(b);
        }, "/v3/users/checkBalances");
        on(list("bankCards", "userId"), "/v3/users/getBankCards");
        on(delete("bankCards", "cardId"), "/v3/users/deleteBankCard");
        on((s, r) -> {
            Map<String, Object> d = s.find("doctors", "userId", r.s("userId"));
            if (d == null) return fail("user not found");
            synchronized (s) {
                d.put("gesturePassword", r.s("gesturePassword").isEmpty() ? r.s("password") : r.s("gesturePassword"));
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
        // ---------------- organisations
        on((s, r) -> ok(page(search(s.coll("organizations"), r.arg(0)), r.arg(1), r.arg(2))),
                "/v3/org/searchOrg", "/v3/hospital/searchHospital");
        on((s, r) -> {
            Map<String, Object> o = s.find("organizations", "orgCode", r.arg(0).isEmpty() ? r.s("orgCode") : r.arg(0));
            return o == null ? fail("no content") : ok(o);
        }, "/v3/org/getOrgInfo", "/v3/org/getOrgConfig");
        on(list("expertLabels", "orgCode"), "/v3/org/getExpertLabel");
        on(list("experts", "labelId"), "/v3/org/getExpert");
        // ---------------- consultations
        on((s, r) -> {
            String userId = r.arg(0), kind = r.arg(1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.coll("consultations")) {
                boolean mine = userId.equals(str(c, "userId"));
                boolean invited = !mine && str(c, "members").contains(userId);
                if ("create".equals(kind) ? mine : "invited".equals(kind) ? invited : (mine || invited)) out.add(c);
            }
            if (!"create".equals(kind) && !"invited".equals(kind)) out = search(out, kind);
            return ok(page(out, r.arg(2), r.arg(3)));
        }, "/v3/consultation/getConsultation");
        on(list("consultations", "userId", "patientSno", "pageNo", "pageSize"), "/v3/consultation/getPatientConsultation");
        on(list("consultations", "userId", "pageNo", "pageSize"), "/v3/consultation/getMedicalConsultation");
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
        on(modify("consultations", "consultationId"), "/v3/consultation/modifyConsultation",
                "/v3/consultation/isAccept", "/v3/consultation/signed", "/v3/consultation/saveShortNumber");
        on(delete("consultations", "consultationId"), "/v3/consultation/deleteConsultation");
        on((s, r) -> members(s, r, true), "/v3/consultation/addConsultationMember");
        on((s, r) -> members(s, r, false), "/v3/consultation/deleteConsultationMember");
        on((s, r) -> {
            Map<String, Object> c = s.find("consultations", "consultationId", r.s("consultationId"));
            if (c == null) return fail("consultation not exists");
            Map<String, Object> o = s.insert("opinions", "opinionId", "op", r.p);
            synchronized (s) {
                c.put("state", "50");
            }
            return ok(o);
        }, "/v3/consultation/uploadOpinion");
        on(create("grades", "gradeId", "g"), "/v3/consultation/gradeCreate", "/v3/consultation/gradeMember");
        on((s, r) -> {
            Map<String, Object> c = s.find("consultations", "sessionId", r.arg(0));
            if (c == null) c = s.find("consultations", "consultationId", r.arg(0));
            return c == null ? fail("consultation not exists") : ok(c);
        }, "/v3/consultation/getGroup");
        on(list("groupMembers", "sessionId"), "/v3/consultation/getGroupMember");
        on(create("attachments", "id", "att"), "/v3/consultation/addConsultationAttachments",
                "/v3/referral/addReferralAttachments", "/v3/medical/addMedicalAttachment");
        on(delete("attachments", "id"), "/v3/medical/deleteMedicalAttachment");
        on(modify("attachments", "id"), "/v3/medical/modifyMedicalAttachment");
        // ---------------- referrals
        on(create("referrals", "referralId", "r"), "/v3/referral/createReferral");
        on(modify("referrals", "referralId"), "/v3/referral/modifyReferral", "/v3/referral/uploadOpinion");
        on(delete("referrals", "referralId"), "/v3/referral/deleteReferral");
        on((s, r) -> {
            String userId = r.arg(0), kind = r.arg(1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : s.coll("referrals")) {
                boolean mine = userId.equals(str(c, "userId")), invited = userId.equals(str(c, "referralUserId"));
                if ("create".equals(kind) ? mine : "invited".equals(kind) ? invited : (mine || invited)) out.add(c);
            }
            return ok(page(out, r.arg(2), r.arg(3)));
        }, "/v3/referral/getReferral");
        on(list("referrals", "userId", "patientSno", "pageNo", "pageSize"), "/v3/referral/getPatientReferral");
        on(list("referrals", "userId", "pageNo", "pageSize"), "/v3/referral/getMedicalReferral");
        on(get("referrals", "referralId"), "/v3/referral/getReferralInfo");
        on((s, r) -> ok(page(s.coll("icd10"), "1", "10")), "/v3/referral/findTop");
        on((s, r) -> ok(search(s.coll("icd10"), r.s("name"))), "/v3/referral/findByCondition");
        // ---------------- custom medical records, discussions, remote rounds
        on(create("medicals", "medicalId", "m"), "/v3/medical/createMedical");
        on(modify("medicals", "medicalId"), "/v3/medical/modifyMedical");
        on(delete("medicals", "medicalId"), "/v3/medical/deleteMedical");
        on(get("medicals", "medicalId"), "/v3/medical/getMedicalInfo");
        on(list("medicals", "patientCode"), "/v3/medical/getMedicalList");
        on(create("discussions", "discussionId", "d"), "/v3/discussion/createDiscussion");
        on((s, r) -> {
            Map<String, Object> d = s.find("discussions", "medicalId", r.arg(0));
            if (d == null) d = s.find("discussions", "discussionId", r.arg(0));
            return d == null ? fail("no content") : ok(d);
        }, "/v3/discussion/getDiscussion");
        on(modify("discussions", "discussionId"), "/v3/discussion/addDiscussionMember", "/v3/discussion/deleteDiscussionMember");
        on(create("remoteRounds", "id", "rr"), "/v3/remoteRound/createRemoteRound");
        on(list("remoteRounds", "orgCode", "patientSno"), "/v3/remoteRound/getRemoteRoundList");
        on(delete("remoteRounds", "id"), "/v3/remoteRound/deleteRemoteRound");
        // ---------------- photos
        on(create("photoLabels", "id", "pl"), "/v3/photo/savePhotoLabel");
        on(list("photoLabels", "hospitalNo"), "/v3/photo/getPhotoLabels");
        on(create("photoAttachments", "id", "pa"), "/v3/photo/createPhotoAttachment");
        on(list("photoAttachments", "patientId"), "/v3/photo/getPhotos");
        on(list("photoAttachments", "patientId", "hospitalNo"), "/v3/photo/getPhotoAttachmentByPatient");
        on(delete("photoAttachments", "id"), "/v3/photo/deletePhotoAttachment");
        on(modify("photoAttachments", "id"), "/v3/photo/savePhotoAttachmentLinks");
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
        on(create("academicComments", "id", "ac"), "/v3/academic/comment/create");
        on((s, r) -> ok(s.where("guides", "type", "user")), "/v3/guide/userGuide");
        on((s, r) -> ok(s.where("guides", "type", "dicom")), "/v3/guide/dicomGuide");
        on((s, r) -> ok(s.coll("versions").isEmpty() ? null : s.coll("versions").get(0)), "/v3/version/getInfo");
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
        on(create("diagnoses", "id", "dg"), "/diagnose/add");
        on(create("appointments", "id", "ap"), "/medicalAppointment/add");
        on(modify("appointments", "id"), "/medicalAppointment/cancelAppointment");
        on((s, r) -> {
            List<Map<String, Object>> in = s.insertAll("medicalOrders", "id", "mo", r.json);
            return ok(in);
        }, "/medicalOrder/add");
        on(list("medicalOrders", "patientId"), "/medicalOrder/getMedicalOrderList");
        on(create("surgeryApplications", "id", "sa"), "/surgicalApplication/add");
        on(list("groupDetails", "groupId"), "/group/getGroupDetail");
        on((s, r) -> {
            Map<String, Object> p = s.find("pushes", "id", r.s("id"));
            if (p != null) synchronized (s) {
                p.put("read", "1");
            }
            return ok(p);
        }, "/push/watch");
        on((s, r) -> ok(s.find("aiResults", "studyId", r.arg(0))), "/ai");
        on((s, r) -> ok(s.coll("videoUnions")), "/videoList/union.json");
        on((s, r) -> {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("url", "http://" + r.p.getOrDefault("host", "") + "/deanCockpit/index.html");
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
        on(unpaid(), "/MedService/pay/wechatAppPay", "/MedService/pay/wechatNativePay",
                "/AnnetMedical/pay/wechatAppCloudImagePay", "/ServiceApp/Pay/wechatPayOrder",
                "/order/unifiedorderByScan", "/order/buySuccess");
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

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
