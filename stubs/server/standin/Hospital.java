// Stand-in of the platform's servers (see PlatformServer): a hospital's data server. Two doors onto
// the same data: the XML interface POSTed to /cds (<root><interface_name>PROC</interface_name>
// <record>filters</record></root>, answered <root><record>...</record>...</root>), and the channel of
// the native "dicom" library (stubs/shadows ShadowDcmtkJni POSTs each native call to
// /dicom/<Method> with its arguments a0, a1, ...; the answer body is the native's return text, the
// header X-Out the value of its int[] out-parameter). Records are flat maps whose keys are the XML
// tags the app's XmlBeanParser reads; a key starting with '@' is written as an attribute.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.PlatformServer.obj;
import static standin.PlatformServer.str;

final class Hospital {

    private final PlatformServer s;

    Hospital(PlatformServer s) {
        this.s = s;
    }

    // ------------------------------------------------------------------ /cds

    PlatformServer.Raw cds(String xml) {
        String proc = PlatformServer.xmlText(xml, "interface_name");
        Map<String, String> filters = new LinkedHashMap<>();
        Matcher rec = Pattern.compile("<record>([\\s\\S]*?)</record>").matcher(xml);
        if (rec.find()) {
            Matcher f = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(rec.group(1));
            while (f.find()) filters.put(f.group(1), PlatformServer.unescape(f.group(2).trim()));
        }
        Map<String, Object> table = obj(obj(s.db.getOrDefault("cds", new LinkedHashMap<>())).get(proc));
        if (proc.equals("PROC_CAS_DIAGNOSE")) {
            // the diagnosis gate (ConfirmPrescriptionActivity) reads NUM: the patient's diagnoses,
            // the hospital's rows and those added through /diagnose/add
            String no = filters.getOrDefault("INPATIENT_NO", "");
            int n = 0;
            for (Object o : PlatformServer.arr(table == null ? null : table.get("rows"))) if (no.equals(str(obj(o), "INPATIENT_NO"))) n++;
            for (Map<String, Object> d : s.where("diagnoses")) if (no.equals(str(d, "inpatient_no"))) n++;
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("INPATIENT_NO", no);
            count.put("NUM", String.valueOf(n));
            return PlatformServer.Raw.text("text/xml;charset=utf-8", xmlDoc("root", "record", List.of(count)));
        }
        if (proc.equals("PROC_GET_DIAGNAME")) {
            // the patient's diagnoses (the exam form shows the first): the hospital's rows and those
            // added through /diagnose/add
            String no = filters.getOrDefault("OUTSNO", "");
            List<Map<String, Object>> names = new ArrayList<>();
            for (Object o : PlatformServer.arr(table == null ? null : table.get("rows"))) if (no.equals(str(obj(o), "OUTSNO"))) names.add(obj(o));
            for (Map<String, Object> d : s.where("diagnoses")) {
                if (!no.equals(str(d, "inpatient_no"))) continue;
                Map<String, Object> name = new LinkedHashMap<>();
                name.put("OUTSNO", no);
                name.put("DIAGNAME", str(d, "diag_name"));
                names.add(name);
            }
            return PlatformServer.Raw.text("text/xml;charset=utf-8", xmlDoc("root", "record", names));
        }
        if (proc.equals("PROC_VANNET_FIN_OPR_MEDTECHARRANGE") && table != null) {
            return PlatformServer.Raw.text("text/xml;charset=utf-8", xmlDoc("root", "record", shifts(table, filters)));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        String item = "record";
        if (table != null) {
            item = str(table, "item").isEmpty() ? "record" : str(table, "item");
            for (Object o : PlatformServer.arr(table.get("rows"))) {
                Map<String, Object> row = obj(o);
                boolean match = true;
                for (Map.Entry<String, String> e : filters.entrySet()) {
                    String v = e.getValue();
                    if (v.isEmpty() || v.equals("$") || !row.containsKey(e.getKey())) continue;
                    String have = str(row, e.getKey());
                    // the ICD dictionary's keyword (ICD_CODE) is a code or a name
                    boolean icdName = proc.equals("PROC_VANNET_MET_COM_ICD") && str(row, "ICD_NAME").contains(v);
                    if (!have.isEmpty() && !have.equals(v) && !have.contains(v) && !icdName) match = false;
                }
                if (match) rows.add(row);
            }
        }
        return PlatformServer.Raw.text("text/xml;charset=utf-8", xmlDoc("root", item, rows));
    }

    /**
     * The medical-technology schedule of the window asked for (BEGIN_TIME..END_TIME): each roster row of the
     * item and type (times of day; WEEK 1 Monday .. 7 Sunday, empty every day) dated on the window's days,
     * those beginning within it.
     */
    private static List<Map<String, Object>> shifts(Map<String, Object> table, Map<String, String> f) {
        java.time.format.DateTimeFormatter fmt = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        java.time.LocalDateTime from = java.time.LocalDateTime.parse(f.get("BEGIN_TIME"), fmt);
        java.time.LocalDateTime to = java.time.LocalDateTime.parse(f.get("END_TIME"), fmt);
        List<Map<String, Object>> out = new ArrayList<>();
        for (java.time.LocalDate d = from.toLocalDate(); !d.isAfter(to.toLocalDate()); d = d.plusDays(1)) {
            for (Object o : PlatformServer.arr(table.get("rows"))) {
                Map<String, Object> row = obj(o);
                String week = String.valueOf(d.getDayOfWeek().getValue());
                if (!str(row, "ITEM_CODE").equals(f.get("ITEM_CODE")) || !str(row, "TYPE_CODE").equals(f.get("TYPE_CODE"))
                        || !(str(row, "WEEK").isEmpty() || str(row, "WEEK").equals(week))) continue;
                java.time.LocalDateTime begin = java.time.LocalDateTime.parse(d + " " + str(row, "BEGIN_TIME"), fmt);
                if (begin.isBefore(from) || begin.isAfter(to)) continue;
                Map<String, Object> shift = new LinkedHashMap<>(row);
                shift.put("ID", str(row, "ID") + "-" + d);
                shift.put("SEE_DATE", d.toString());
                shift.put("WEEK", week);
                shift.put("BEGIN_TIME", begin.format(fmt));
                shift.put("END_TIME", d + " " + str(row, "END_TIME"));
                out.add(shift);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ the native channel

    Object nativeCall(String method, PlatformServer.Req r) {
        List<String> a = new ArrayList<>();
        for (int k = 0; r.p.containsKey("a" + k); k++) a.add(r.s("a" + k));
        if (method.startsWith("Down")) {
            r.outHeaders.put("X-Out", "0");
            return new PlatformServer.Raw(method.equals("DownLoadSmallFile") ? "image/png" : "application/pdf",
                    method.equals("DownLoadSmallFile") ? Pages.PNG : Pages.pdf(method + " " + String.join(" ", a),
                    method.equals("DownLoadAnesWardRcdFile") ? 3 : 1)); // a monitoring record runs to several pages
        }
        if (method.equals("ReadRemoteNdpi")) {
            r.outHeaders.put("X-Out", "0");
            int[] v = new int[6];
            for (int k = 0; k < 6; k++) v[k] = PlatformServer.toInt(at(a, k), 0);
            return new PlatformServer.Raw("image/png", Pages.slide(v[0], v[1], v[2], v[3], v[4], v[5]));
        }
        Answer ans = call(method, a);
        r.outHeaders.put("X-Out", String.valueOf(ans.out));
        return PlatformServer.Raw.text("text/plain;charset=utf-8", ans.text);
    }

    static final class Answer {
        final String text;
        final int out;

        Answer(String text, int out) {
            this.text = text;
            this.out = out;
        }
    }

    private static Answer ok(String text) {
        return new Answer(text, 0);
    }

    private static String at(List<String> a, int n) {
        return n < a.size() ? a.get(n) : "";
    }

    /** "orgCode,patientSno[,PROC]" -> patientSno. */
    private static String sno(String businessNo) {
        String[] p = businessNo.split(",");
        return p.length > 1 ? p[1] : businessNo;
    }

    /** The patient a data account last opened (orders are saved against it). */
    private final Map<String, String> current = new LinkedHashMap<>();

    /** The open long connections: the password each was opened with -> its hospital (orgCode). */
    private final Map<String, String> connections = new java.util.concurrent.ConcurrentHashMap<>();

    Answer call(String m, List<String> a) {
        switch (m) {
            case "CreateLongConn":
                // (ip, port, password, ticket, orgCode, userId, device): the connection's later calls carry its password
                connections.put(at(a, 2), at(a, 4));
                return new Answer("0", 0);
            case "CloseLongConn":
                connections.remove(at(a, 0));
                return new Answer("0", 0);
            case "EnterRemoteRoom":
                return new Answer("0", 0);
            case "SendMessage2PC": {
                // a dictated text for the paired PC (ip, port, token, text, userId): kept under that PC
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("ip", at(a, 0));
                msg.put("port", at(a, 1));
                msg.put("token", at(a, 2));
                msg.put("message", at(a, 3));
                msg.put("userId", at(a, 4));
                s.insert("pcMessages", "id", "pm", msg);
                return new Answer("0", 0);
            }
            case "GetRemoteNdpiInfo":
                // the remote slide: width, height (pixels) and objective magnification
                return new Answer(Pages.SLIDE_WIDTH + " " + Pages.SLIDE_HEIGHT + " 40", 0);
            case "SendRemoteNetMsg": {
                // a same-screen task for the PC (level, page id, action, parameters): kept as the PC got it
                Map<String, Object> task = new LinkedHashMap<>();
                task.put("taskLevel", at(a, 0));
                task.put("taskActivityId", at(a, 1));
                task.put("action", at(a, 2));
                task.put("params", at(a, 3));
                s.insert("remoteMessages", "id", "rm", task);
                return new Answer("0", 0);
            }
            case "GetPatientListB":
                return ok(patientList(at(a, 3), at(a, 5), at(a, 6), PlatformServer.toInt(at(a, 7), 1)));
            case "GetPatientList":
                return ok(patientList(at(a, 3), at(a, 4), at(a, 5), PlatformServer.toInt(at(a, 6), 1)));
            case "GetDeptInfoB":
                // (type, appId, time, userId, account, orgCode): 57 (unbound) where no data account joins the account to the user
                if (!joined(at(a, 4), at(a, 3))) return new Answer("", 57);
                return ok(departments(at(a, 5)));
            case "GetDeptInfo":
                return ok(departments(at(a, 4)));
            case "SearchInPatient":
            case "GetSearchPatientListB":
            case "GetSearchPatientListA":
            case "GetSearchPatientList":
            case "DirectSearchPatientList":
            case "DirectSearchPatientMultiCond":
                return ok(searchPatients(m, a));
            case "UpdateMarkedPatient":
                return new Answer(String.valueOf(toggle("marks", at(a, 3), sno(at(a, 4)), true)), 0);
            case "UpdateBindedPatient":
                for (String code : at(a, 5).split(";")) {
                    if (!code.trim().isEmpty()) toggle("attention", at(a, 4), sno(code.trim()), !"false".equals(at(a, 6)));
                }
                return new Answer("0", 0);
            case "GetEmrList": {
                current.put(at(a, 4), sno(at(a, 5)));
                return ok(xmlDoc("root", "record", rows("emrs", sno(at(a, 5)))));
            }
            case "GetEmrContent":
            case "GetPrePatientEmrContent": {
                for (Map<String, Object> e : s.coll("emrs")) {
                    if (a.contains(str(e, "EMRID"))) {
                        Map<String, Object> c = new LinkedHashMap<>(obj(e.getOrDefault("content", new LinkedHashMap<>())));
                        return ok(responses(List.of(c)));
                    }
                }
                return new Answer("", 1);
            }
            case "GetLabList": {
                List<Map<String, Object>> l = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (Map<String, Object> r : rows("labs", sno(at(a, 5)))) {
                    if (!seen.contains(str(r, "FLABID"))) {
                        seen.add(str(r, "FLABID"));
                        l.add(r);
                    }
                }
                return ok(responses(l));
            }
            case "GetLabContent": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> r : rows("labs", sno(at(a, 4)))) if (at(a, 6).isEmpty() || a.contains(str(r, "FLABID")) || a.contains(str(r, "FEHRID"))) l.add(r);
                return ok(responses(l));
            }
            case "GetLabGraph": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> r : rows("labs", sno(at(a, 4)))) {
                    if (!str(r, "FLAB_ITEM_CODE").equals(at(a, 5))) continue;
                    Map<String, Object> g = new LinkedHashMap<>();
                    String[] ref = str(r, "FRESULT_REFERENCE").split("-");
                    g.put("TIME", str(r, "FREPORTTIME"));
                    g.put("VALUE", str(r, "FRESULT_VALUE"));
                    g.put("TVALUE", str(r, "FRESULT_VALUE"));
                    g.put("MINVALUE", ref[0]);
                    g.put("MAXVALUE", ref.length > 1 ? ref[1] : ref[0]);
                    g.put("CNNAME", str(r, "FLAB_ITEM_CH_NAME"));
                    g.put("ENNAME", str(r, "FLAB_ITEM_EN_NAME"));
                    g.put("UNIT", str(r, "FRESULT_UNIT"));
                    g.put("REF", str(r, "FRESULT_REFERENCE"));
                    g.put("EXCE", str(r, "ISEXCEPTION"));
                    l.add(g);
                }
                return ok(responses(l));
            }
            case "GetPreviousMedicalRecord":
            case "GetPrePatientMedicalRecord": {
                Map<String, Object> p = null;
                for (String x : a) if (p == null) p = s.find("patients", "PATIENTSNO", sno(x));
                List<Map<String, Object>> visits = new ArrayList<>();
                for (Map<String, Object> v : p == null ? new ArrayList<Map<String, Object>>() : s.where("patients", "PATIENTNO", str(p, "PATIENTNO"))) {
                    Map<String, Object> row = new LinkedHashMap<>(v);
                    row.put("BUSINESSNO", str(v, "PATIENTSNO"));
                    row.put("BUSINESSTYPE", str(v, "TREATTYPE"));
                    row.put("DEPTCODE", str(v, "DEPTNO"));
                    row.put("BEGINTIME", str(v, "PATIENTSTARTTIME"));
                    visits.add(row);
                }
                return ok(xmlDoc("root", "record", visits));
            }
            case "GetMedicalSummary":
                return ok(responses(s.coll("summaries")));
            case "SetMedicalSummary":
            case "SendMonitorData": {
                Map<String, Object> m2 = new LinkedHashMap<>();
                for (int k = 0; k < a.size(); k++) m2.put("a" + k, a.get(k));
                s.insert(m.equals("SetMedicalSummary") ? "summaries" : "monitorData", "id", "sm", m2);
                return new Answer("0", 0);
            }
            case "GetMedicalRecordB":
                return medicalRecord(at(a, 4), at(a, 6), at(a, 7), at(a, 8));
            case "GetMedicalRecord":
                return medicalRecord("", at(a, 4), at(a, 5), at(a, 6));
            case "GetSpecifyMedicalRecord": {
                // (type, token, time, user, "orgCode,patientSno", the kind of record): the text of the
                // patient's record of that kind (CDATYPE, "2" the first course), empty where there is none
                for (Map<String, Object> e : rows("emrs", sno(at(a, 4)))) {
                    Map<String, Object> c = obj(e.getOrDefault("content", new LinkedHashMap<>()));
                    if (at(a, 5).equals(str(c, "CDATYPE"))) return ok(str(c, "EMRCONTENT"));
                }
                return ok("");
            }
            case "GetPatientInfo":
                return ok(responses(rows("patients", sno(at(a, 3)))));
            case "GetPatientStudy": {
                // (type, password, time, "orgCode,examId" as the cloud image screen sends it): over a connection opened
                // to that hospital with the ID card's last six of the study's patient; else as for an unknown exam
                List<Map<String, Object>> l = new ArrayList<>();
                String org = connections.get(at(a, 1)), exam = sno(at(a, 3));
                if (org != null && !org.isEmpty() && at(a, 3).equals(org + "," + exam)) for (Map<String, Object> e : s.coll("exams")) {
                    if (!exam.equals(str(e, "FEXAMID")) && !exam.equals(str(e, "studyUid"))) continue;
                    for (Map<String, Object> p : s.where("patients", "orgCode", org, "PATIENTSNO", str(e, "PATIENTSNO"))) {
                        String id = str(p, "IDNO");
                        if (!str(e, "PATIENTSNO").isEmpty() && id.length() >= 6 && id.substring(id.length() - 6).equalsIgnoreCase(at(a, 1))) l.add(e);
                    }
                }
                return l.isEmpty() ? new Answer("", 62) : ok(responses(l));
            }
            case "GetStudyImagePath": {
                List<Map<String, Object>> l = s.where("studySeries", "STUDYID", at(a, 3));
                return l.isEmpty() ? new Answer("", 62) : ok(xmlDoc("root", "Image", l));
            }
            case "GetOrders": {
                // as ConfirmAdvicePresenterImpl calls it: a5 the treat type, a6 "orgCode,patientSno"; the orders in force
                current.put(at(a, 4), sno(at(a, 6)));
                List<Map<String, Object>> l = s.where("orders", "patientId", sno(at(a, 6)));
                l.removeIf(o -> "3".equals(str(o, "orderStat")));
                return ok(Json.write(l));
            }
            case "SaveOrders": {
                String patient = current.getOrDefault(at(a, 3), "");
                Object json = a.size() > 6 && at(a, 6).trim().startsWith("[") ? Json.parse(at(a, 6)) : null;
                for (Object o : PlatformServer.arr(json)) {
                    if (s.find("orders", "orderId", str(obj(o), "orderId")) != null) continue; // one the hospital holds stays as it is
                    Map<String, Object> order = new LinkedHashMap<>(obj(o));
                    order.put("patientId", patient);
                    order.put("treatType", at(a, 4));
                    order = s.insert("orders", "orderId", "o", order);
                    // the hospital's record of the order (the 医嘱 record reads it): in force ("1"), long ("1") or
                    // temporary ("2") as the app flags it, its start in the record's date form
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("PATIENTSNO", patient);
                    c.put("FORDERID", str(order, "orderId"));
                    c.put("FORDER_CLASS", str(order, "orderFlag"));
                    c.put("FDRUG_NAME", str(order, "drugName"));
                    c.put("FUSAGE", str(order, "usage"));
                    c.put("FONCE_DOSE", str(order, "onceDosage"));
                    c.put("FDRUG_AVGE", str(order, "orderFrequence"));
                    c.put("FORDER_START_DATE", str(order, "startTime").replaceAll("(\\d+)年(\\d+)月(\\d+)日", "$1-$2-$3"));
                    c.put("FORDER_STAT", "1");
                    s.insert("cdrOrders", "FORDERID", "o", c);
                }
                return new Answer(json == null ? "1" : "0", 0);
            }
            case "StopOrders": {
                int n = 0;
                for (String id : at(a, 6).split(",")) {
                    Map<String, Object> o = s.find("orders", "orderId", id.trim());
                    if (o != null) synchronized (s) {
                        o.put("orderStat", "3");
                        o.put("endTime", Api.now());
                        n++;
                        // the hospital's record of the order (the 医嘱 record reads it): stopped, ending then
                        for (Map<String, Object> c : s.where("cdrOrders", "FORDERID", id.trim())) {
                            c.put("FORDER_STAT", "2");
                            c.put("FORDER_END_DATE", o.get("endTime"));
                        }
                    }
                }
                return new Answer(n > 0 ? "0" : "1", 0);
            }
            case "GetOrderType":
                return ok(wrap("orderType", "orderTypes"));
            case "GetOrderClass":
                return ok(wrap("orderClass", "orderClasses"));
            case "GetOrderUsage":
                return ok(wrap("orderUsage", keyed("orderUsages", at(a, 5), "")));
            case "GetOrderFrequence":
                return ok(wrap("orderFrequence", keyed("orderFrequences", at(a, 5), "freqType")));
            case "GetDrugStore":
                return ok(wrap("drugStore", "drugStores"));
            case "SearchOrderDrug": {
                Map<String, Object> m2 = new LinkedHashMap<>();
                m2.put("orderDrug", PlatformServer.search(s.coll("drugs"), at(a, 5)));
                return ok(Json.write(m2));
            }
            case "GetAnesthesiaCareDept":
            case "GetAnesthesiaCareDeptA":
            case "GetOperationSchedulingDept":
            case "GetOperationSchedulingDeptA":
                return ok(xmlDoc("root", "dept", s.where("departments", "orgCode", at(a, 3))));
            case "GetAnesthesiaCarePatientList":
                return ok(xmlDoc("root", "anescarelist", s.where("operations", "PATIENTDEPTCODE", at(a, 5))));
            case "GetAnesthesiaCareInfo":
                return ok(xmlDoc("root", "anescareinfo", s.where("operations", "OPERATIONID", at(a, 4))));
            case "GetOperationInfoList":
                return ok(xmlDoc("root", "operation", s.where("operations", "PATIENTDEPTCODE", at(a, 5))));
            case "GetPatientPdfMedicalFileList":
            case "GetPatientMedicalFileList":
                return ok(xmlDoc("root", "record", s.where("pdfFiles", "patientSno", sno(at(a, 5)))));
            case "GetUserBaseInfo": {
                Map<String, Object> acc = s.find("dataAccounts", "dataAccount", at(a, 4));
                return acc == null ? new Answer("", 1) : ok(Json.write(s.contactOf(acc)));
            }
            case "GetURLParam":
            case "GetDoctorNDCUrl": {
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("URL", "http://" + str(s.db, "pagesHost") + "/web.tiwendan.chart/main?bingrenid=" + at(a, 5));
                return ok(xmlDoc("root", "record", List.of(u)));
            }
            case "GetCallInterfaceResult":
                // ConsultationRemoteApi.callInterface: <root><InterfaceName>N</InterfaceName><Param>filters</Param></root>, answered as /cds answers N
                return ok(new String(cds(at(a, 5).replace("InterfaceName>", "interface_name>").replace("Param>", "record>")).bytes, java.nio.charset.StandardCharsets.UTF_8));
            case "VerifyDataToken":
            case "VerifyDataTokenA":
                return new Answer(String.valueOf(checkAccount(at(a, 3), at(a, 5)) ? 0 : 1), 0);
            case "VerifyDataTokenB":
            case "VerifyDataTokenC":
            case "VerifyDataTokenD": {
                // (appId, cdsIp, cdsPort, MD5 of "account;token;", time, userId, account[, typed password], ...)
                // the token is kept as typed (seed) or as its upper-case MD5 (what addDataAccount stores)
                Map<String, Object> acc = s.find("dataAccounts", "dataAccount", at(a, 6));
                String token = str(acc, "dataToken"), tokenMd5 = PlatformServer.md5Upper(token);
                boolean okAcc = acc != null && (at(a, 3).equals(PlatformServer.md5Upper(at(a, 6) + ";" + token + ";"))
                        || at(a, 3).equals(PlatformServer.md5Upper(at(a, 6) + ";" + tokenMd5 + ";"))
                        || m.equals("VerifyDataTokenD") && (at(a, 7).equals(token) || PlatformServer.md5Upper(at(a, 7)).equals(token)));
                // error codes as StringUtils.getErrorMessage words them: 55 wrong account or password, 56 bound to another user
                if (!okAcc) return new Answer("", 55);
                String bind = m.equals("VerifyDataTokenD") ? at(a, 8) : at(a, 7);
                if ("true".equals(bind) && !str(acc, "userId").isEmpty() && !str(acc, "userId").equals(at(a, 5))) return new Answer("", 56);
                // a bind joins the account to the asking user (the account's row under that user), as addDataAccount then finds it
                if ("true".equals(bind) && !joined(at(a, 6), at(a, 5))) {
                    Map<String, Object> row = new LinkedHashMap<>(acc);
                    row.remove("id");
                    row.put("userId", at(a, 5));
                    s.insert("dataAccounts", "id", "da", row);
                }
                // the doctor behind the account, as HospitalBindEngine reads it (BeanJsonParser.parseDataAccountList)
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("name", str(acc, "name"));
                info.put("idNum", str(acc, "idNumber"));
                info.put("physLicence", str(acc, "licenceNo"));
                info.put("office", str(acc, "deptCode"));
                info.put("officeName", str(acc, "deptName"));
                info.put("role", str(acc, "office"));
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("result", "0");
                out.put("data", Json.write(List.of(info)));
                return new Answer(Json.write(out), 0);
            }
            case "CreateDataToken":
                // a data token of 32 characters, as the forms that ask for one check
                return ok(PlatformServer.md5Upper(String.join(";", a)));
            case "ModifyUserPassword":
            case "ModifyUserPasswordA": {
                Map<String, Object> acc = s.find("dataAccounts", "dataAccount", at(a, 0));
                if (acc == null) return new Answer("1", 0);
                if (!str(acc, "dataToken").equals(at(a, 3)) && !PlatformServer.md5Upper(str(acc, "dataToken")).equals(at(a, 3))) return new Answer("2", 0);
                synchronized (s) {
                    acc.put("dataToken", at(a, 4));
                }
                return new Answer("0", 0);
            }
            default:
                return new Answer("", 0);
        }
    }

    /** Whether a data account row joins the account to the user. */
    private boolean joined(String account, String userId) {
        return !userId.isEmpty() && !s.where("dataAccounts", "dataAccount", account, "userId", userId).isEmpty();
    }

    private boolean checkAccount(String account, String token) {
        Map<String, Object> acc = s.find("dataAccounts", "dataAccount", account);
        return acc != null && (token.isEmpty() || token.equals(str(acc, "dataToken")) || token.equals(PlatformServer.md5Upper(str(acc, "dataToken"))));
    }

    private String wrap(String key, List<Map<String, Object>> rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, rows);
        return Json.write(m);
    }

    private String wrap(String key, String coll) {
        return wrap(key, s.coll(coll));
    }

    /** Rows of coll for the key the app sends: its tab (the typeField value: day, week, other) or a search text in code or name; all for none. */
    private List<Map<String, Object>> keyed(String coll, String key, String typeField) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : s.coll(coll)) {
            boolean tab = !typeField.isEmpty() && key.equals(str(m, typeField));
            boolean text = false;
            for (Map.Entry<String, Object> e : m.entrySet()) {
                if (!e.getKey().equals(typeField) && String.valueOf(e.getValue()).toLowerCase().contains(key.toLowerCase())) text = true;
            }
            if (key.isEmpty() || tab || text) out.add(m);
        }
        return out;
    }

    private List<Map<String, Object>> rows(String coll, String patientSno) {
        return s.where(coll, "PATIENTSNO", patientSno);
    }

    /** CDR records by business type: labs, exams, patient info, orders. */
    private Answer medicalRecord(String account, String businessNo, String type, String visit) {
        String patient = sno(businessNo);
        if (!account.isEmpty()) current.put(account, patient);
        List<Map<String, Object>> l;
        if (type.contains("LAB")) l = rows("labs", patient);
        else if (type.contains("EXAM")) l = rows("exams", patient);
        else if (type.contains("PATIENTINFO")) l = rows("patients", patient);
        else if (type.contains("RECIPE")) l = recipes(patient);
        else if (type.contains("ORDER") || type.contains("ADVICE")) l = orders(patient);
        else l = s.where("records", "PATIENTSNO", patient, "TYPE", type);
        // nothing to list: the empty document, which CdsDataQuery's cut of the answer hands on as an
        // empty record (the parsers read no rows), replacing the last patient's
        if (l.isEmpty()) return ok("<root/>");
        return ok(responses(l));
    }

    /**
     * An in-patient's orders (PROC_OR_GETZYORDERS): each order row also in the prescription columns
     * XmlBeanParser.parsePrescriptions reads, since the prescription list reads the same answer
     * (EmrDataService.getPrescriptions), followed by the patient's prescriptions.
     */
    private List<Map<String, Object>> orders(String patient) {
        List<Map<String, Object>> l = new ArrayList<>();
        String[] columns = {"ITEM_NAME", "FDRUG_NAME", "DOSE_ONCE", "FONCE_DOSE", "USE_NAME", "FUSAGE", "RECIPE_AVGE", "FDRUG_AVGE",
                "GROUPID", "FDRUG_GROUP", "DOCTOR_NAME", "CREATOR", "BEGIN_DATE", "FORDER_START_DATE", "OPERATE_DATE", "ORDER_OPENTIME"};
        for (Map<String, Object> o : rows("cdrOrders", patient)) {
            Map<String, Object> row = new LinkedHashMap<>(o);
            for (int k = 0; k < columns.length; k += 2) row.put(columns[k], str(o, columns[k + 1]));
            row.put("DOSE_UNIT", "");
            l.add(row);
        }
        l.addAll(recipes(patient));
        return l;
    }

    /** The patient's prescriptions: the hospital's rows and the orders sent to /medicalOrder/add, in the tags XmlBeanParser.parsePrescriptions reads. */
    private List<Map<String, Object>> recipes(String patient) {
        List<Map<String, Object>> l = new ArrayList<>(rows("prescriptions", patient));
        String[] tags = {"RECIPE_NO", "recipe_no", "CLINIC_CODE", "clinic_code", "RECIPE_TYPE", "className", "ITEM_CODE", "item_code",
                "ITEM_NAME", "item_name", "DOSE_ONCE", "once_dose", "DOSE_UNIT", "once_unit", "USE_NAME", "usage_name",
                "RECIPE_AVGE_CODE", "frequency_code", "RECIPE_AVGE", "frequency_name", "QTY", "qty", "QTY_UNIT", "item_unit",
                "UNIT_PRICE", "unit_price", "GROUPID", "comb_no", "DEPT_CODE", "dept_code", "DOCTOR_NAME", "doct_name",
                "BEGIN_DATE", "oper_date", "OPERATE_DATE", "oper_date", "FEXEC_DEPT", "exec_dpnm"};
        for (Map<String, Object> o : s.where("medicalOrders")) {
            Map<String, Object> d = o.get("metOrdRecipeDetail") instanceof Map ? obj(o.get("metOrdRecipeDetail")) : null;
            if (d == null || !patient.equals(str(d, "clinic_code"))) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            for (int k = 0; k < tags.length; k += 2) p.put(tags[k], str(d, tags[k + 1]));
            l.add(p);
        }
        return l;
    }

    private String patientList(String orgCode, String account, String deptCode, int returnType) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        String item = returnType == 2 ? "Attention" : returnType == 4 ? "Marked" : "patient";
        // GZBR / GZBR1 ask for the followed / marked patients of every department
        for (Map<String, Object> p : s.where("patients", "orgCode", orgCode, "DEPTNO", deptCode.startsWith("GZBR") ? "" : deptCode)) {
            if (returnType == 2 && s.where("attention", "account", account, "PATIENTSNO", str(p, "PATIENTSNO")).isEmpty()) continue;
            if (returnType == 4 && s.where("marks", "account", account, "PATIENTSNO", str(p, "PATIENTSNO")).isEmpty()) continue;
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.put("CONCERNED", s.where("attention", "account", account, "PATIENTSNO", str(p, "PATIENTSNO")).isEmpty() ? "0" : "1");
            element(b, item, row);
        }
        return b.append("</root>").toString();
    }

    private String departments(String orgCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : s.where("departments", "orgCode", orgCode)) {
            Map<String, Object> m = new LinkedHashMap<>(d);
            m.put("PatientNum", String.valueOf(s.where("patients", "orgCode", orgCode, "DEPTNO", str(d, "@code")).size()));
            out.add(m);
        }
        return xmlDoc("root", "dept", out);
    }

    /**
     * Patients of the searching account's hospital whose name holds, or whose numbers equal, a condition ("NAME:x" or x):
     * SearchInPatient as the patient list's &lt;patient&gt; elements, the other searches as visit &lt;record&gt;s.
     */
    private String searchPatients(String m, List<String> a) {
        String org = "";
        for (String x : a) {
            Map<String, Object> acc = s.find("dataAccounts", "dataAccount", x);
            if (acc != null) org = str(acc, "orgCode");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : s.where("patients", "orgCode", org)) {
            for (String arg : a.subList(Math.min(3, a.size()), a.size())) {
                String k = arg.matches("[A-Za-z_]+:.*") ? arg.substring(arg.indexOf(':') + 1) : arg;
                if (!k.isEmpty() && (str(p, "NAME").contains(k) || k.equals(str(p, "PATIENTSNO")) || k.equals(str(p, "PATIENTNO")) || k.equals(str(p, "BEDNO")))) {
                    out.add(p);
                    break;
                }
            }
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        for (Map<String, Object> p : out) {
            if (m.equals("SearchInPatient")) {
                element(b, "patient", p);
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(p);
            row.put("BUSINESSNO", str(p, "PATIENTSNO"));
            row.put("BUSINESSTYPE", str(p, "TREATTYPE"));
            row.put("DEPTCODE", str(p, "DEPTNO"));
            row.put("BEGINTIME", str(p, "PATIENTSTARTTIME"));
            element(b, "record", row);
        }
        return b.append("</root>").toString();
    }

    /** Adds (or with on=false removes) a patient to an account's marked/followed list; 0 = done. */
    private int toggle(String coll, String account, String patientSno, boolean on) {
        synchronized (s) {
            List<Map<String, Object>> have = s.where(coll, "account", account, "PATIENTSNO", patientSno);
            if (on && have.isEmpty()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("account", account);
                m.put("PATIENTSNO", patientSno);
                s.coll(coll).add(m);
            } else if (!on) {
                s.coll(coll).removeAll(have);
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ XML writing

    /** CDR form: the records as &lt;response&gt; elements under an element with an attribute. */
    static String responses(List<Map<String, Object>> rows) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><responses count=\"" + rows.size() + "\">");
        for (Map<String, Object> r : rows) element(b, "response", r);
        return b.append("</responses></root>").toString();
    }

    static String xmlDoc(String root, String item, List<Map<String, Object>> rows) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">");
        for (Map<String, Object> r : rows) element(b, item, r);
        return b.append("</").append(root).append(">").toString();
    }

    static void element(StringBuilder b, String name, Map<String, Object> fields) {
        b.append('<').append(name);
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (e.getKey().startsWith("@")) b.append(' ').append(e.getKey().substring(1)).append("=\"").append(PlatformServer.escape(String.valueOf(e.getValue()))).append('"');
        }
        b.append('>');
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            if (k.startsWith("@") || k.equals("orgCode") || k.equals("content") || k.equals("account")) continue;
            if (v instanceof Map) element(b, k, obj(v));
            else b.append('<').append(k).append('>').append(PlatformServer.escape(v == null ? "" : String.valueOf(v))).append("</").append(k).append('>');
        }
        b.append("</").append(name).append('>');
    }
}
