package com.elviro.annetconsultation.util;

import android.util.Xml;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PacsSummaryBean;
import com.elviro.annetconsultation.bean.PatientInfoBean;
import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.bean.PushPatientBean;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 方法说明：XML解析类
 * 类说明：此类中均为Xml数据解析的方法
 */
public class XmlBeanParser {

    //解析病人信息
    private static PatientInfoBean parsePatientInfo(String xml, PatientInfoBean patientInfoBean, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // getBytes() uses the platform default charset while the parser is told UTF-8; the two
        // have to agree for non-ASCII text to survive.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        // The passed bean collects fields only until a response tag appears; from then on a new
        // bean is filled and returned, and the passed one is left partly filled.
        PatientInfoBean infoBean = patientInfoBean;
        long start = System.currentTimeMillis();
        while (true) {
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    if ("response".equals(startTag)) {
                        infoBean = new PatientInfoBean();
                    } else if ("NAME".equals(startTag)) {
                        // nextText() consumes up to the matching end tag, so each field must be a
                        // text-only element; a nested tag inside it makes the parser throw, which
                        // goes to the caller.
                        infoBean.setName(parser.nextText());
                    } else if ("SEX".equals(startTag)) {
                        infoBean.setSex(parser.nextText());
                    } else if ("BIRTHDAY".equals(startTag)) {
                        infoBean.setBirthday(parser.nextText());
                    } else if ("NATION".equals(startTag)) {
                        infoBean.setNation(parser.nextText());
                    } else if ("COUNTRY".equals(startTag)) {
                        infoBean.setCountry(parser.nextText());
                    } else if ("MARRIAGE".equals(startTag)) {
                        infoBean.setMarriage(parser.nextText());
                    } else if ("ID_NO".equals(startTag)) {
                        infoBean.setId_no(parser.nextText());
                    } else if ("YL_NO".equals(startTag)) {
                        infoBean.setYl_no(parser.nextText());
                    } else if ("MZ_NO".equals(startTag)) {
                        infoBean.setMz_no(parser.nextText());
                    } else if ("ZY_NO".equals(startTag)) {
                        infoBean.setZy_no(parser.nextText());
                    } else if ("TJ_NO".equals(startTag)) {
                        infoBean.setTj_no(parser.nextText());
                    } else if ("SELF_NUM".equals(startTag)) {
                        infoBean.setSelf_num(parser.nextText());
                    } else if ("MATE_NUM".equals(startTag)) {
                        infoBean.setMate_num(parser.nextText());
                    } else if ("WORK_NUM".equals(startTag)) {
                        infoBean.setWork_num(parser.nextText());
                    } else if ("HOME_NUM".equals(startTag)) {
                        infoBean.setHome_num(parser.nextText());
                    } else if ("WORK_UNIT".equals(startTag)) {
                        infoBean.setWork_unit(parser.nextText());
                    } else if ("HOME_ADDR".equals(startTag)) {
                        infoBean.setHome_addr(parser.nextText());
                    } else if ("EXAM_COUNT".equals(startTag)) {
                        infoBean.setExam_count(parser.nextText());
                    } else if ("LAB_COUNT".equals(startTag)) {
                        infoBean.setLab_count(parser.nextText());
                    } else if ("INTIMES".equals(startTag)) {
                        infoBean.setIntimes(parser.nextText());
                    } else if ("BALANCE".equals(startTag)) {
                        infoBean.setBalance(parser.nextText());
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        long end = System.currentTimeMillis();
        long difference = end - start;
        String times = "" + difference;
        // The time is only logged; parse errors pass to the caller before this line runs.
        Logger.logText("解析XML----getPatientInfoBean耗时：" + times);
        // Returns the bean as passed when the document has no response tag; if that bean is null
        // and a field tag appears before any response tag, the setter throws.
        return infoBean;
    }

    private static void parsePacsReport(String xml, List<PacsSummaryBean> pacsSummaryBeanList, PacsSummaryBean bean, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        parser.setInput(inputStream, "UTF-8");
        int eventType = parser.getEventType();
        // A bean is created at each response start; fields of a response finish it, and it is
        // added on the matching end tag.
        PacsSummaryBean pacsSummaryBean = bean;
        long start = System.currentTimeMillis();
        while (true) {
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            }
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String startTag = parser.getName();
                    if ("response".equals(startTag)) {
                        pacsSummaryBean = new PacsSummaryBean();
                    } else if ("FEXAMID".equals(startTag)) {
                        pacsSummaryBean.setExamineId(parser.nextText());
                    } else if ("FIN_DATE".equals(startTag)) {
                        pacsSummaryBean.setInDate(parser.nextText());
                    } else if ("FSUB_DOCTOR_NAME".equals(startTag)) {
                        pacsSummaryBean.setSubDoctorName(parser.nextText());
                    } else if ("FSUB_DOCTOR_ID".equals(startTag)) {
                        pacsSummaryBean.setSubDoctorId(parser.nextText());
                    } else if ("FSUB_DEPT_NAME".equals(startTag)) {
                        pacsSummaryBean.setSubDepartmentName(parser.nextText());
                    } else if ("FSUB_DEPT_ID".equals(startTag)) {
                        pacsSummaryBean.setSubDepartmentId(parser.nextText());
                    } else if ("FEXEC_DOCTOR_NAME".equals(startTag)) {
                        pacsSummaryBean.setExecDoctorName(parser.nextText());
                    } else if ("FEXEC_DOCTOR_ID".equals(startTag)) {
                        pacsSummaryBean.setExecDoctorId(parser.nextText());
                    } else if ("FEXAM_DEPT_CODE".equals(startTag)) {
                        pacsSummaryBean.setExamDepartmentCode(parser.nextText());
                    } else if ("FEXAM_DEPT".equals(startTag)) {
                        pacsSummaryBean.setExamDepartment(parser.nextText());
                    } else if ("FVERIFY_TIME".equals(startTag)) {
                        pacsSummaryBean.setVerifyTime(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_NAME".equals(startTag)) {
                        pacsSummaryBean.setVerifyDoctorName(parser.nextText());
                    } else if ("FVERIFY_DOCTOR_ID".equals(startTag)) {
                        pacsSummaryBean.setVerifyDoctorId(parser.nextText());
                    } else if ("FEXAMDESC".equals(startTag)) {
                        pacsSummaryBean.setExamDesc(parser.nextText());
                    } else if ("FEXAM_TIME".equals(startTag)) {
                        pacsSummaryBean.setExamTime(parser.nextText());
                    } else if ("FEXAM_RESULT_CODE".equals(startTag)) {
                        pacsSummaryBean.setExamResultCode(parser.nextText());
                    } else if ("FIMAGE_DESC".equals(startTag)) {
                        pacsSummaryBean.setImageDesc(parser.nextText());
                    } else if ("FEXAM_REPORT_DATE".equals(startTag)) {
                        pacsSummaryBean.setExamReportDate(parser.nextText());
                    } else if ("FEXAM_REPORTOR".equals(startTag)) {
                        pacsSummaryBean.setExamReportor(parser.nextText());
                    } else if ("FEXAM_REPORT_TIME".equals(startTag)) {
                        pacsSummaryBean.setExamReportTime(parser.nextText());
                    } else if ("FEXAM_PART".equals(startTag)) {
                        pacsSummaryBean.setExamPart(parser.nextText());
                    } else if ("FEXAM_MODALITY".equals(startTag)) {
                        pacsSummaryBean.setExamModality(parser.nextText());
                    } else if ("FEXAM_METHOD".equals(startTag)) {
                        pacsSummaryBean.setExamMethod(parser.nextText());
                    } else if ("FEXAM_KIND".equals(startTag)) {
                        pacsSummaryBean.setExamKind(parser.nextText());
                    } else if ("FEXAM_EMERGENT".equals(startTag)) {
                        pacsSummaryBean.setExamEmergent(parser.nextText());
                    } else if ("FSTATUS".equals(startTag)) {
                        pacsSummaryBean.setStatus(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    if ("response".equals(endTag)) {
                        // A response without FEXAMID is not added; the bean is kept rather than
                        // cleared, so it is replaced only by the next response start.
                        if (pacsSummaryBean.getExamineId() != null) {
                            pacsSummaryBeanList.add(pacsSummaryBean);
                            // Clearing the reference means a field tag outside any response throws
                            // until the next response tag.
                            pacsSummaryBean = null;
                        }
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        long end = System.currentTimeMillis();
        long difference = end - start;
        String times = "" + difference;
        Logger.logText("解析XML----getPacsSummaryBean耗时：" + times);
    }

    /**
     * 方法说明：解析推送消息数据
     *
     * @param bean 推送实体
     * @return 返回推送实体列表
     */
    public static List<PushBaseBean> buildPushBeans(AnnetPushBean bean, String pushMsgTime) {
        // Null input gives null, while missing hospital or patient data gives an empty list, so
        // callers have to handle both.
        if (bean == null) return null;
        List<PushBaseBean> pushBeanList = new ArrayList<>();
        String type = bean.getType();
        String count = bean.getCount();
        String index = bean.getIndex();
        HospitalBean hospitalBean = bean.getHospitalBean();
        if (hospitalBean != null) {
            String hospitalCode = hospitalBean.getHospitalCode();
            List<PushPatientBean> patientBeanList = hospitalBean.getBeanList();
            if (patientBeanList != null && patientBeanList.size() > 0) {
                for (int a = 0; a < patientBeanList.size(); a++) {
                    PushPatientBean patientBean = patientBeanList.get(a);
                    String patientName = patientBean.getName();
                    String bedNum = patientBean.getBedNum();
                    String patientSno = patientBean.getPatientSno();
                    String checker = patientBean.getChecker();
                    String checkerTime = patientBean.getCheckerTime();
                    // Patients without a name or bed number produce no entries at all, even when
                    // they carry critical values or insurance data.
                    if (!StringUtils.isEmpty(patientName) && !StringUtils.isEmpty(bedNum)) {
                        //临床检验推送数据
                        List<CriticalValueBean> criticalValueList = patientBean.getCriticalValues();
                        if (criticalValueList != null && criticalValueList.size() > 0) {
                            CriticalValueBean criticalValueBean;
                            LinkedHashMap<String, String> valueMap;
                            String title;
                            for (int b = 0; b < criticalValueList.size(); b++) {
                                criticalValueBean = criticalValueList.get(b);
                                title = criticalValueBean.getTitle();
                                String examineTime = criticalValueBean.getTime();
                                valueMap = criticalValueBean.getHashMap();
                                PushBaseBean pushBean = new PushBaseBean();
                                pushBean.setType(type);
                                pushBean.setVirtualType(criticalValueBean.getType());
                                pushBean.setPushFlag(criticalValueBean.getFlag());
                                pushBean.setCount(count);
                                pushBean.setIndex(index);
                                pushBean.setHospitalCode(hospitalCode);
                                pushBean.setPatientSno(patientSno);
                                pushBean.setName(patientName);
                                pushBean.setBedNum(bedNum);
                                // Push type "0" marks critical-value entries and "1" insurance
                                // entries; only critical values carry the virtual type, flag and
                                // checker fields.
                                pushBean.setPushType("0");
                                pushBean.setIsRead("0");
                                pushBean.setTitle(title);
                                pushBean.setExamineTime(examineTime);
                                pushBean.setPushMsgTime(pushMsgTime);
                                // This overrides the "0" set two lines above: critical values
                                // count as read once a checker name is present.
                                pushBean.setIsRead(StringUtils.isEmpty(checker) ? "0" : "1");
                                pushBean.setCheckerName(checker);
                                pushBean.setCheckerTime(checkerTime);
                                // The value map is serialized in its insertion order; a null map
                                // gives an empty JSON object rather than an error.
                                pushBean.setDescJson(new JSONObject(valueMap).toString());
                                pushBeanList.add(pushBean);
                            }
                        }
                        //医保监控数据
                        List<MedicalInsuranceBean> medicalInsuranceList = patientBean.getMedicalInsurances();
                        if (medicalInsuranceList != null && medicalInsuranceList.size() > 0) {
                            MedicalInsuranceBean medicalInsuranceBean;
                            LinkedHashMap<String, String> valueMap;
                            String title;
                            for (int b = 0; b < medicalInsuranceList.size(); b++) {
                                medicalInsuranceBean = medicalInsuranceList.get(b);
                                title = medicalInsuranceBean.getTitle();
                                String examineTime = medicalInsuranceBean.getTime();
                                valueMap = medicalInsuranceBean.getHashMap();
                                PushBaseBean pushBean = new PushBaseBean();
                                pushBean.setType(type);
                                pushBean.setCount(count);
                                pushBean.setIndex(index);
                                pushBean.setHospitalCode(hospitalCode);
                                pushBean.setPatientSno(patientSno);
                                pushBean.setName(patientName);
                                pushBean.setBedNum(bedNum);
                                pushBean.setPushType("1");
                                pushBean.setIsRead("0");
                                pushBean.setTitle(title);
                                pushBean.setExamineTime(examineTime);
                                pushBean.setPushMsgTime(pushMsgTime);
                                pushBean.setDescJson(new JSONObject(valueMap).toString());
                                pushBeanList.add(pushBean);
                            }
                        }
                    }
                }
            }
        }
        return pushBeanList;
    }

    /**
     * 方法说明：构建授权消息Xml
     *
     * @param bean 授权实体
     * @return 返回Xml字符串
     */
    public static String buildAuthorizeXml(PCAuthorizeBean bean) {
        String return_value = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
        // Count and Index are fixed at one message, index 0; bean values are put in without
        // escaping, so markup characters in them change the document's structure.
        String s01 = "<AnnetPush Type=\"" + bean.getType() + "\" Count=\"1\" Index=\"0\">";
        String s02 = "<RequestID>" + bean.getRequestID() + "</RequestID>";
        String s03 = "<RespondID>" + bean.getRespondID() + "</RespondID>";
        String s04 = "<PushGUID>" + bean.getPushGUID() + "</PushGUID>";
        String s05 = "<AnnetKey>" + bean.getAnnetKey() + "</AnnetKey>";
        String s06 = "<ApplicantInfo>";
        String s07 = "<Name>" + bean.getName() + "</Name>";
        String s08 = "<TelNo>" + bean.getTelNo() + "</TelNo>";
        String s09 = "<Reason>" + bean.getReason() + "</Reason>";
        String s10 = "<Hospital>" + bean.getHospital() + "</Hospital>";
        String s11 = "<EffectiveDays>" + bean.getEffectiveDays() + "</EffectiveDays>";
        String s12 = "</ApplicantInfo>";
        String s13 = "<SalesPerInfo>";
        // The sales person elements are always sent empty.
        String s14 = "<Name></Name>";
        String s15 = "<TelNo></TelNo>";
        String s16 = "</SalesPerInfo>";
        String s17 = "</AnnetPush>";
        return_value = return_value + s01 + s02 + s03 + s04 + s05 + s06 + s07 + s08 + s09 + s10 + s11 + s12 + s13 + s14 + s15 + s16 + s17;
        // Only CRLF pairs are removed; a lone LF inside a value stays in the output.
        return_value = return_value.replace("\r\n", "").trim();
        return return_value;
    }

    /**
     * 方法说明：解析消息中的病历内容
     *
     * @param xml 推送xml
     * @return 返回字符串
     */
    public static String extractEmrContent(String xml, XmlPullParser parser) {
        if (StringUtils.isEmpty(xml)) return null;
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes());
            parser.setInput(inputStream, "UTF-8");
        } catch (XmlPullParserException e) {
            return null;
        }
        try {
            String emrContent = "";
            String keywords = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("EMRCONTENT".equals(parser.getName())) {
                            // Unlike nextText(), this advances exactly one event, so the loop's
                            // next() below moves on from the text event instead of from the end
                            // tag.
                            parser.next();
                            emrContent = parser.getText();
                        } else if ("KEYWORDS".equals(parser.getName())) {
                            parser.next();
                            // The text of the first event after the start tag is taken as is; if
                            // that event is a nested tag or the element is empty, getText() gives
                            // null or the wrong text, and "null" may then reach the concatenation
                            // below.
                            keywords = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            // Keywords are appended after the content with a literal "KEYWORDS=" marker, so
            // callers that split on that marker see only the last KEYWORDS element; an earlier one
            // is overwritten during the loop.
            if (!StringUtils.isEmpty(keywords)) emrContent = emrContent + "KEYWORDS=" + keywords;
            return emrContent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 方法说明：获取指定检验时间,每个检验项目的结果信息 XML
     *
     * @param xmlString 要解析的XML字符串
     */
    public static List<LisTimeBean> parseLisTimeData(String xmlString, List<LisTimeBean> timeBeans) {
        long start = System.currentTimeMillis();
        try {
            // A new parser is made on each call, so this method does not share parser state with
            // callers.
            XmlPullParser parser = Xml.newPullParser();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            LisTimeBean timeBean = null;
            LisDataBean dataBean = null;
            List<LisDataBean> dataBeanList = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("TIME".equals(parser.getName())) {
                            dataBeanList = new ArrayList<>();
                            String reportTime = parser.nextText();
                            reportTime = DateUtils.normalizeDateString(reportTime, "yyyy-MM-dd HH:mm:ss");
                            // Every matching bean receives the same list instance, and timeBean
                            // ends as the last match; if none match, the list is still filled but
                            // reaches no caller.
                            for (LisTimeBean bean : timeBeans) {
                                // Matching needs the TIME text normalized to "yyyy-MM-dd HH:mm:ss"
                                // first, so report times stored in timeBeans must already be in
                                // that format; a bean with a null report time throws here and
                                // aborts the whole parse.
                                if (bean.getReportTime().equals(reportTime)) {
                                    bean.setBeans(dataBeanList);
                                    timeBean = bean;
                                }
                            }
                        } else if ("CNNAME".equals(parser.getName())) {
                            dataBean = new LisDataBean();
                            if (timeBean != null) {
                                dataBean.setReportTime(timeBean.getReportTime());
                                dataBean.setDataType(timeBean.getExamineType());
                            }
                            dataBean.setItemChName(parser.nextText());
                        } else if ("ENNAME".equals(parser.getName())) {
                            if (dataBean != null) {
                                String itemEnName = parser.nextText();
                                dataBean.setItemEnName(itemEnName);
                            }
                        } else if ("VALUE".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setResultValue(parser.nextText());
                            }
                        } else if ("UNIT".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setResultUnit(parser.nextText());
                            }
                        } else if ("REF".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setResultReference(parser.nextText());
                            }
                        } else if ("EXCE".equals(parser.getName())) {
                            if (dataBean != null) {
                                // Fields are written to the most recent CNNAME bean, so a CNNAME
                                // tag has to come before the other fields of each item.
                                dataBean.setIsException(parser.nextText());
                            }
                            // An item is added to the current list only when EXCE is seen, so EXCE
                            // must be the last field of each item; an item without EXCE is
                            // dropped, and the same bean would be added again if EXCE repeated.
                            if (dataBeanList != null) {
                                dataBeanList.add(dataBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        long difference = end - start;
        String times = difference + "";
        Logger.logText("解析XML----getLisDataBean耗时：" + times);
        return timeBeans;
    }

    /**
     * 方法说明：获取指定检验项目在指定时间段，试验结果(真实数据)信息 (eg.仅仅获取某激素在一段时间下的结果数据，供图表使用)
     *
     * @param xmlString 要解析的XML字符串
     */
    public static List<LisDataBean> parseLisValueRange(String xmlString, String itemName) {
        long start = System.currentTimeMillis();
        List<LisDataBean> dataBeanList = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString.getBytes());
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            LisDataBean dataBean = null;
            String maxValue = "";
            String minValue = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("MAXVALUE".equals(parser.getName())) {
                            // Each MAXVALUE starts a new list, discarding items gathered before
                            // it, so MAXVALUE and MINVALUE must come before the TIME entries they
                            // bound.
                            dataBeanList = new ArrayList<>();
                            maxValue = parser.nextText();
                        } else if ("MINVALUE".equals(parser.getName())) {
                            minValue = parser.nextText();
                        } else if ("TIME".equals(parser.getName())) {
                            dataBean = new LisDataBean();
                            dataBean.setItemEnName(itemName);
                            // Every item keeps the range read most recently; an item before any
                            // MAXVALUE or MINVALUE gets empty strings.
                            dataBean.setMaxValue(maxValue);
                            dataBean.setMinValue(minValue);
                            dataBean.setReportTime(parser.nextText());
                        } else if ("VALUE".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setResultValue(parser.nextText());
                            }
                        } else if ("TVALUE".equals(parser.getName())) {
                            if (dataBean != null) {
                                dataBean.setTrueValue(parser.nextText());
                            }
                            // TVALUE closes an item; if no MAXVALUE was seen the list is null,
                            // nothing is collected and null is returned.
                            if (dataBeanList != null) {
                                dataBeanList.add(dataBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        long difference = end - start;
        String times = difference + "";
        Logger.logText("解析XML----getLisDataBean耗时：" + times);
        // Null when the input had no MAXVALUE or when parsing failed before one; otherwise it
        // holds the items read so far.
        return dataBeanList;
    }

    /**
     * 方法说明：解析麻醉字典对象
     *
     * @param stringResult 要解析的Xml
     * @return 返回解析后的对象
     */
    public static List<Anesthesia> parseAnesthesiaList(String stringResult) {
        List<Anesthesia> anesthesias = new ArrayList<>();
        // A starting bean exists so fields before the first record tag do not throw; those fields
        // are never added unless a record end tag follows.
        Anesthesia anesthesia = new Anesthesia();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(stringResult.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(xmlPullParser.getName())) {
                            anesthesia = new Anesthesia();
                        } else if ("CODE".equals(xmlPullParser.getName())) {
                            anesthesia.setCode(xmlPullParser.nextText());
                        } else if ("NAME".equals(xmlPullParser.getName())) {
                            anesthesia.setName(xmlPullParser.nextText());
                        } else if ("VALID_STATE".equals(xmlPullParser.getName())) {
                            anesthesia.setValidState(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(xmlPullParser.getName())) {
                            // Added on the record end tag, so a record's fields must sit inside
                            // it; a second end tag without a new start tag would add the same
                            // object twice.
                            anesthesias.add(anesthesia);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // On a parse failure the records finished so far are returned; a null input also ends
            // here with an empty list.
            e.printStackTrace();
        }
        return anesthesias;
    }

}
