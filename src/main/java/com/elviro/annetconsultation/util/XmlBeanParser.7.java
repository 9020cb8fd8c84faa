package com.elviro.annetconsultation.util;

import android.util.Xml;
import com.elviro.annetconsultation.bean.AnnetPushBean;
import com.elviro.annetconsultation.bean.CriticalValueBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.HospitalBean;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.MedicalInsuranceBean;
import com.elviro.annetconsultation.bean.PACSDetailedBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PrescriptionGroup;
import com.elviro.annetconsultation.bean.PushPatientBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Turns XML text into patient, push, prescription, authority and report beans.
public class XmlBeanParser {
    /**
     * Builds one PatientBean per wrapper element and returns them in document order. patientType
     * picks the wrapper tag: 1 = "patient", 2 = "Attention", 4 = "Marked". Any other value never
     * opens a bean, so the result is the empty list (or null).
     */
    public static List<PatientBean> parsePatients(String xml, int patientType) {
        // Every call gets its own parser, so this method keeps no state between calls.
        XmlPullParser xmlPullParser = Xml.newPullParser();
        PatientBean patientBean = null;
        // Stays null until a "root" start tag is seen. A document without "root" returns null, not
        // an empty list, even when patient elements are present.
        List<PatientBean> patientBeanList = null;
        int eventType;
        try {
            // The bytes from getBytes() are handed to the parser with "UTF-8" as the declared
            // input encoding.
            xmlPullParser.setInput(new ByteArrayInputStream(
                    xml.getBytes()), "UTF-8");
            eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String elementName;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        elementName = xmlPullParser.getName();
                        // Only the wrapper tag that matches patientType starts a fresh bean. A
                        // second wrapper start before the previous one closes replaces the
                        // unfinished bean, and that bean is never added.
                        if (1 == patientType) {//患者类型：普通患者
                            if ("patient".equals(elementName)) {
                                patientBean = new PatientBean();
                            }
                        } else if (2 == patientType) {//患者类型：关注患者
                            if ("Attention".equals(elementName)) {
                                patientBean = new PatientBean();
                            }
                        } else if (4 == patientType) { // marked 处理被标注患者的逻辑
                            if ("Marked".equals(elementName)) {
                                patientBean = new PatientBean();
                            }
                        }
                        // This chain is checked for every start tag, whatever patientType is. A
                        // field tag seen outside any open wrapper is skipped by the null checks
                        // below, so stray fields can never reach the wrong patient.
                        if ("root".equals(elementName)) {
                            patientBeanList = new ArrayList<PatientBean>();
                        } else if ("BIRTHDAY".equals(elementName)) {
                            if (patientBean != null) {
                                // nextText() moves the parser onto this field's end tag. The
                                // loop's next() then skips past it, so field end tags never reach
                                // the END_TAG branch.
                                patientBean.setBirthday(xmlPullParser.nextText());
                            }
                        } else if ("NAME".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientName(xmlPullParser.nextText());
                            }
                        } else if ("AGE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setAge(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTNO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientNo(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTSTARTTIME".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientStartTime(xmlPullParser.nextText());
                            }
                        } else if ("DEPTNAME".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setDeptName(xmlPullParser.nextText());
                            }
                        } else if ("IDNO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setIdNo(xmlPullParser.nextText());
                            }
                        } else if ("TREATTYPE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setTreatType(xmlPullParser.nextText());
                            }
                        } else if ("BEDNO".equals(elementName)) {
                            if (patientBean != null) {
                                // Removes every "床" from the bed number, so a value like "12床" is
                                // stored as "12".
                                patientBean.setBedNo(xmlPullParser.nextText().replace("床", ""));
                            }
                        } else if ("DEPTNO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setDeptNo(xmlPullParser.nextText());
                            }
                        } else if ("GENDER".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setGender(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTSNO".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientSno(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTINSTATE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientState(xmlPullParser.nextText());
                            }
                        } else if ("OPERATIONPATIENT".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setOperationPatient(xmlPullParser.nextText());
                            }
                        } else if ("CONCERNED".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setConcerned(xmlPullParser.nextText());
                            }
                        } else if ("MARKED".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setMarked(xmlPullParser.nextText());
                            }
                        } else if ("NURSING_GRADE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setNursingGrade(xmlPullParser.nextText());
                            }
                        } else if ("INPATIENTAREANO".equals(elementName)) {
                            // The INPATIENTAREANO element fills the bean's BqId field.
                            if (patientBean != null) {
                                patientBean.setBqId(xmlPullParser.nextText());
                            }
                        } else if ("DOCTORCODE".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setDoctorCode(xmlPullParser.nextText());
                            }
                        } else if ("TREATMENTDOCTOR".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setTreatmentDoctor(xmlPullParser.nextText());
                            }
                        } else if ("TUBEBEDDOCTOR".equals(elementName)) {
                            // The TUBEBEDDOCTOR element fills the bean's BedDoctor field.
                            if (patientBean != null) {
                                patientBean.setBedDoctor(xmlPullParser.nextText());
                            }
                        } else if ("CRITICALPATIENT".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setCriticalPatient(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTINDEX".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientIndex(xmlPullParser.nextText());
                            }
                        } else if ("PATIENTMARK".equals(elementName)) {
                            if (patientBean != null) {
                                patientBean.setPatientmark(xmlPullParser.nextText());
                            }
                        }
                        break;
                    // Closing tags other than the active wrapper leave with break before the reset
                    // below. This keeps the open bean alive across its field elements. For a
                    // patientType other than 1, 2 or 4 no branch matches, so every end tag falls
                    // through to the reset.
                    case XmlPullParser.END_TAG:
                        elementName = xmlPullParser.getName();
                        if (1 == patientType) {
                            if ("patient".equals(elementName)) {
                                if (patientBeanList != null) {
                                    // The bean is added only when "root" has already been opened.
                                    // A wrapper outside "root" is parsed and then discarded.
                                    patientBeanList.add(patientBean);
                                }
                            } else {
                                break;
                            }
                        } else if (2 == patientType) {
                            if ("Attention".equals(elementName)) {
                                if (patientBean != null) {
                                    // Runs after all child fields have been read, so it overrides
                                    // any CONCERNED value the element carried. Every patient from
                                    // an "Attention" list ends up concerned = "1".
                                    patientBean.setConcerned("1");
                                }
                                if (patientBeanList != null) {
                                    patientBeanList.add(patientBean);
                                }
                            } else {
                                break;
                            }
                        } else if (4 == patientType) { // marked 处理被标注患者的逻辑
                            if ("Marked".equals(elementName)) {
                                if (patientBean != null) {
                                    // Same rule as for Attention: a MARKED child value is
                                    // overridden with "1" for every patient in a "Marked" list.
                                    patientBean.setMarked("1");
                                }
                                if (patientBeanList != null) {
                                    patientBeanList.add(patientBean);
                                }
                            } else {
                                break;
                            }
                        }
                        // Reached only when the active wrapper closes. Clearing the bean here
                        // means later stray field tags are ignored instead of changing a bean that
                        // is already in the list.
                        patientBean = null;
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Malformed XML or a read error yields null, and any patients parsed before the
            // failure are dropped.
            Logger.logError(e);
            return null;
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        }
        return patientBeanList;
    }

    /**
     * Builds one AnnetPushBean from an AnnetPush > Hospital > Patient tree. Each Patient holds its
     * CriticalValues and MedicalInsurance blocks, and those blocks hold Node key/value entries.
     * Parse errors reach the caller instead of being caught here.
     */
    public static AnnetPushBean parseAnnetPush(String xml) throws XmlPullParserException, IOException {
        // Removes CRLF pairs before parsing, so line breaks between elements never appear as text
        // in the Node values read below. A lone "\n" is left in place.
        xml = xml.replace("\r\n", "");
        XmlPullParser xmlPullParser = Xml.newPullParser();
        PushPatientBean patientBean = null;
        List<PushPatientBean> patientBeanList = null;
        CriticalValueBean criticalValueBean = null;
        List<CriticalValueBean> criticalValueBeanList = null;
        AnnetPushBean bean = null;
        HospitalBean hospitalBean = null;
        MedicalInsuranceBean insuranceBean = null;
        List<MedicalInsuranceBean> insuranceBeanList = null;
        LinkedHashMap<String, String> hashMap = null;
        int eventType;
        xmlPullParser.setInput(new ByteArrayInputStream(
                xml.getBytes()), "UTF-8");
        eventType = xmlPullParser.getEventType();
        String elementName;
        long startTime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    elementName = xmlPullParser.getName();
                    // The root creates both the result and its HospitalBean. Later tags depend on
                    // this order: "Hospital" fills the bean created here, and "Patient" appends to
                    // the list created under "Hospital".
                    if ("AnnetPush".equals(elementName)) {
                        bean = new AnnetPushBean();
                        bean.setType(xmlPullParser.getAttributeValue(null, "Type"));
                        bean.setCount(xmlPullParser.getAttributeValue(null, "Count"));
                        bean.setIndex(xmlPullParser.getAttributeValue(null, "Index"));
                        // The HospitalBean is only attached to the result once a "Hospital" tag
                        // arrives. Without that tag, getHospitalBean() on the result never sees
                        // it.
                        hospitalBean = new HospitalBean();
                    } else if ("Hospital".equals(elementName)) {
                        hospitalBean.setHospitalCode(xmlPullParser.getAttributeValue(null, "CODE"));
                        bean.setHospitalBean(hospitalBean);
                        patientBeanList = new ArrayList<PushPatientBean>();
                    } else if ("Patient".equals(elementName)) {
                        // The patient is added to the list at its start tag, so later child tags
                        // change a bean that is already listed.
                        patientBean = new PushPatientBean();
                        patientBean.setPatientSno(xmlPullParser.getAttributeValue(null, "Sno"));
                        patientBeanList.add(patientBean);
                        // Fresh lists for each patient keep one patient's critical values and
                        // insurance entries out of the next patient's.
                        criticalValueBeanList = new ArrayList<CriticalValueBean>();
                        insuranceBeanList = new ArrayList<MedicalInsuranceBean>();
                    } else if ("Name".equals(elementName)) {
                        patientBean.setName(xmlPullParser.nextText());
                    } else if ("BedNo".equals(elementName)) {
                        patientBean.setBedNum(xmlPullParser.nextText());
                    } else if ("Checker".equals(elementName)) {
                        patientBean.setChecker(xmlPullParser.nextText());
                    } else if ("CheckTime".equals(elementName)) {
                        patientBean.setCheckerTime(xmlPullParser.nextText());
                    } else if ("CriticalValues".equals(elementName)) {
                        criticalValueBean = new CriticalValueBean();
                        // Entities in these attributes are replaced by hand, one pass each, in the
                        // order lt, gt, amp, apos. For example "&amp;lt;" becomes "&lt;" and is
                        // not decoded further. The Flag attribute is stored as read.
                        criticalValueBean.setType(xmlPullParser.getAttributeValue(null, "Type").
                                replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                                replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                        criticalValueBean.setFlag(xmlPullParser.getAttributeValue(null, "Flag"));
                        criticalValueBean.setTitle(xmlPullParser.getAttributeValue(null, "Title").
                                replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                                replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                        criticalValueBean.setTime(xmlPullParser.getAttributeValue(null, "Time").
                                replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                                replaceAll("&amp;", "&").replaceAll("&apos;", "'"));
                        criticalValueBeanList.add(criticalValueBean);
                        // Opens the map that the following Node tags fill. It is attached to this
                        // critical value only when the element closes.
                        hashMap = new LinkedHashMap<String, String>();
                    } else if ("MedicalInsurance".equals(elementName)) {
                        insuranceBean = new MedicalInsuranceBean();
                        insuranceBean.setTitle(xmlPullParser.getAttributeValue(null, "Title"));
                        insuranceBean.setTime(xmlPullParser.getAttributeValue(null, "Time"));
                        insuranceBeanList.add(insuranceBean);
                        // The same hashMap variable serves MedicalInsurance. Nodes always go to
                        // whichever block was opened most recently.
                        hashMap = new LinkedHashMap<String, String>();
                    } else if ("Node".equals(elementName)) {
                        // The key is taken from the node's first attribute, whatever its name.
                        String attribution = xmlPullParser.getAttributeValue(0);
                        // The value is the text of the event right after the start tag. This
                        // assumes a Node has plain text directly inside it. The same entity
                        // replacement as the attributes is applied.
                        xmlPullParser.next();
                        String attributionValue = xmlPullParser.getText().
                                replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                                replaceAll("&amp;", "&").replaceAll("&apos;", "'");
                        hashMap.put(attribution, attributionValue);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    elementName = xmlPullParser.getName();
                    if ("Patient".equals(xmlPullParser.getName())) {
                        // Sets the whole patient list again on every Patient close. The hospital
                        // always holds the list as it stands after the last closed patient.
                        hospitalBean.setBeanList(patientBeanList);
                        patientBean = null;
                    } else if ("CriticalValues".equals(xmlPullParser.getName())) {
                        // The list is re-set on the patient each time a block closes. The map
                        // collected since the block opened is handed over before both references
                        // are cleared.
                        patientBean.setCriticalValues(criticalValueBeanList);
                        criticalValueBean.setHashMap(hashMap);
                        criticalValueBean = null;
                        hashMap = null;
                    } else if ("MedicalInsurance".equals(xmlPullParser.getName())) {
                        // Mirrors the CriticalValues close for insurance entries: it re-sets the
                        // list and hands over the finished map.
                        patientBean.setMedicalInsurances(insuranceBeanList);
                        insuranceBean.setHashMap(hashMap);
                        hashMap = null;
                        insuranceBean = null;
                    }
            }
            // The START_TAG branch ends with break and END_TAG is the last case, so each event is
            // handled exactly once before advancing.
            eventType = xmlPullParser.next();
        }
        // The elapsed time is measured here.
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        String xmlTime = "" + elapsedTime;
        return bean;
    }

    /**
     * Returns one PrescriptionGroup per "record" element, each stamped with prescriptionType.
     * Parse errors are printed and the groups collected so far are still returned, so the result
     * is never null.
     */
    public static List<PrescriptionGroup> parsePrescriptionGroups(String xml, String prescriptionType) {
        List<PrescriptionGroup> groups = new ArrayList<PrescriptionGroup>();
        // Starts non-null, so field tags that appear before the first "record" go into this bean.
        // That bean is never added to the list.
        PrescriptionGroup prescriptionGroup = new PrescriptionGroup();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(xmlPullParser.getName())) {
                            prescriptionGroup = new PrescriptionGroup();
                            // The type comes from the caller, not the XML, so every group from one
                            // call shares it.
                            prescriptionGroup.setType(prescriptionType);
                        } else if ("FOLDER_NAME".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setFolder_name(xmlPullParser.nextText());
                        } else if ("FOLDER_ID".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setFolder_id(xmlPullParser.nextText());
                        } else if ("GROUP_TYPE".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setGroup_type(xmlPullParser.nextText());
                        } else if ("DEPT_CODE".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setDept_code(xmlPullParser.nextText());
                        } else if ("DOCT_CODE".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setDoct_code(xmlPullParser.nextText());
                        } else if ("GROUP_KIND".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setGroup_kind(xmlPullParser.nextText());
                        } else if ("PARENT_ID".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setParent_id(xmlPullParser.nextText());
                        } else if ("GROUPID".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setGroupId(xmlPullParser.nextText());
                        } else if ("GROUPNAME".equals(xmlPullParser.getName())) {
                            prescriptionGroup.setGroupName(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(xmlPullParser.getName())) {
                            // Added on the record's close, after all of its fields have been read.
                            // A record cut off by a parse error is left out.
                            groups.add(prescriptionGroup);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Returns the text of the first AUTHORITY element found at any depth. Returns "" when there is
     * none or when parsing fails, so callers cannot tell those two cases apart.
     */
    public static String parseAuthority(String xml) {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("AUTHORITY".equals(xmlPullParser.getName())) {
                            // Returns straight away and ignores the rest of the document,
                            // including any later AUTHORITY elements.
                            return xmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Appends one LisDataBean per "response" element to lisDataBeans, the list owned by the
     * caller. The lisDataBean argument only seeds the local variable; the caller's reference is
     * not changed. The parser is reset to this input.
     */
    private static void parseLisData(String xml, List<LisDataBean> lisDataBeans, LisDataBean lisDataBean, XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {
        String elementName;
        int eventType;
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        eventType = xmlPullParser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    elementName = xmlPullParser.getName();
                    if ("response".equals(elementName)) {
                        // Each "response" start replaces the current bean. An earlier bean that
                        // never qualified is dropped.
                        lisDataBean = new LisDataBean();
                    } else if ("FMPIID".equals(elementName)) {
                        lisDataBean.setMpiId(xmlPullParser.nextText());
                    } else if ("FLABID".equals(elementName)) {
                        lisDataBean.setExamineId(xmlPullParser.nextText());
                    } else if ("FEHRID".equals(elementName)) {
                        lisDataBean.setEhrId(xmlPullParser.nextText());
                    } else if ("FDATA_TYPE".equals(elementName)) {
                        lisDataBean.setDataType(xmlPullParser.nextText());
                    } else if ("FLAB_NAME".equals(elementName)) {
                        lisDataBean.setExamineName(xmlPullParser.nextText());
                    } else if ("FREPORTTIME".equals(elementName)) {
                        lisDataBean.setReportTime(xmlPullParser.nextText());
                    } else if ("FPATIENT_NAME".equals(elementName)) {
                        lisDataBean.setPatientName(xmlPullParser.nextText());
                    } else if ("FLAB_ITEM_CH_NAME".equals(elementName)) {
                        lisDataBean.setItemChName(xmlPullParser.nextText());
                    } else if ("FLAB_ITEM_CODE".equals(elementName)) {
                        lisDataBean.setItemCode(xmlPullParser.nextText());
                    } else if ("FLAB_ITEM_EN_NAME".equals(elementName)) {
                        lisDataBean.setItemEnName(xmlPullParser.nextText());
                    } else if ("FLAB_RESULT_CODE".equals(elementName)) {
                        lisDataBean.setResultCode(xmlPullParser.nextText());
                    } else if ("FRESULT_REFERENCE".equals(elementName)) {
                        lisDataBean.setResultReference(xmlPullParser.nextText());
                    } else if ("FRESULT_UNIT".equals(elementName)) {
                        lisDataBean.setResultUnit(xmlPullParser.nextText());
                    } else if ("FRESULT_VALUE".equals(elementName)) {
                        lisDataBean.setResultValue(xmlPullParser.nextText());
                        // TrueValue starts as a copy of the raw result value. Any change made to
                        // it afterwards does not affect ResultValue.
                        lisDataBean.setTrueValue(lisDataBean.getResultValue());
                    } else if ("FACT_SNO".equals(elementName)) {
                        lisDataBean.setHospitalSerialId(xmlPullParser.nextText());
                    } else if ("ISEXCEPTION".equals(elementName)) {
                        lisDataBean.setIsException(xmlPullParser.nextText());
                    } else if ("FSNO_HOSPITAL".equals(elementName)) {
                        lisDataBean.setHospitalId(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    elementName = xmlPullParser.getName();
                    // A response without an FLABID element is not added. It is replaced when the
                    // next "response" starts.
                    if ("response".equals(elementName) && lisDataBean.getExamineId() != null) {
                        lisDataBeans.add(lisDataBean);
                        lisDataBean = null;
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        String xmlTime = "" + elapsedTime;
        // Logs the parse time in milliseconds at error level.
        Logger.logError("解析XML----getLisDataBean耗时：" + xmlTime);
    }

    /**
     * Same pattern as parseLisData: one PACSDetailedBean per "response", added to the caller's
     * list. A response is added only when it has an FEXAMID.
     */
    private static void parsePacsReport(String xml, List<PACSDetailedBean> pacsDetailedBeans,
                                        PACSDetailedBean pacsDetailedBean, XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {
        String elementName;
        int eventType;
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        eventType = xmlPullParser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    elementName = xmlPullParser.getName();
                    if ("response".equals(elementName)) {
                        pacsDetailedBean = new PACSDetailedBean();
                    } else if ("FEXAMID".equals(elementName)) {
                        pacsDetailedBean.setFEXAMID(xmlPullParser.nextText());
                    } else if ("FIN_DATE".equals(elementName)) {
                        pacsDetailedBean.setFIN_DATE(xmlPullParser.nextText());
                    } else if ("FSUB_DOCTOR_NAME".equals(elementName)) {
                        pacsDetailedBean.setFSUB_DOCTOR_NAME(xmlPullParser.nextText());
                    } else if ("FSUB_DOCTOR_ID".equals(elementName)) {
                        pacsDetailedBean.setFSUB_DOCTOR_ID(xmlPullParser.nextText());
                    } else if ("FSUB_DEPT_NAME".equals(elementName)) {
                        pacsDetailedBean.setFSUB_DEPT_NAME(xmlPullParser.nextText());
                    } else if ("FSUB_DEPT_ID".equals(elementName)) {
                        pacsDetailedBean.setFSUB_DEPT_ID(xmlPullParser.nextText());
                    } else if ("FEXEC_DOCTOR_NAME".equals(elementName)) {
                        pacsDetailedBean.setFEXEC_DOCTOR_NAME(xmlPullParser.nextText());
                    } else if ("FEXEC_DOCTOR_ID".equals(elementName)) {
                        pacsDetailedBean.setFEXEC_DOCTOR_ID(xmlPullParser.nextText());
                    } else if ("FEXAM_DEPT_CODE".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_DEPT_CODE(xmlPullParser.nextText());
                    } else if ("FEXAM_DEPT".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_DEPT(xmlPullParser.nextText());
                    } else if ("FVERIFY_TIME".equals(elementName)) {
                        pacsDetailedBean.setFVERIFY_TIME(xmlPullParser.nextText());
                    } else if ("FVERIFY_DOCTOR_NAME".equals(elementName)) {
                        pacsDetailedBean.setFVERIFY_DOCTOR_NAME(xmlPullParser.nextText());
                    } else if ("FVERIFY_DOCTOR_ID".equals(elementName)) {
                        pacsDetailedBean.setFVERIFY_DOCTOR_ID(xmlPullParser.nextText());
                    } else if ("FEXAMDESC".equals(elementName)) {
                        pacsDetailedBean.setFEXAMDESC(xmlPullParser.nextText());
                    } else if ("FEXAM_TIME".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_TIME(xmlPullParser.nextText());
                    } else if ("FEXAM_RESULT_CODE".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_RESULT_CODE(xmlPullParser.nextText());
                    } else if ("FIMAGE_DESC".equals(elementName)) {
                        pacsDetailedBean.setFIMAGE_DESC(xmlPullParser.nextText());
                    } else if ("FEXAM_REPORT_DATE".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_REPORT_DATE(xmlPullParser.nextText());
                    } else if ("FEXAM_REPORTOR".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_REPORTOR(xmlPullParser.nextText());
                    } else if ("FEXAM_REPORT_TIME".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_REPORT_TIME(xmlPullParser.nextText());
                    } else if ("FEXAM_PART".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_PART(xmlPullParser.nextText());
                    } else if ("FEXAM_MODALITY".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_MODALITY(xmlPullParser.nextText());
                    } else if ("FEXAM_METHOD".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_METHOD(xmlPullParser.nextText());
                    } else if ("FEXAM_KIND".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_KIND(xmlPullParser.nextText());
                    } else if ("FEXAM_EMERGENT".equals(elementName)) {
                        pacsDetailedBean.setFEXAM_EMERGENT(xmlPullParser.nextText());
                    } else if ("FSTATUS".equals(elementName)) {
                        pacsDetailedBean.setFSTATUS(xmlPullParser.nextText());
                    }else if ("NAME".equals(elementName)) {
                        pacsDetailedBean.setNAME(xmlPullParser.nextText());
                    }else if ("IDNO".equals(elementName)) {
                        pacsDetailedBean.setIDNO(xmlPullParser.nextText());
                    }else if ("PHONENO".equals(elementName)) {
                        pacsDetailedBean.setPHONENO(xmlPullParser.nextText());
                    }else if ("GENDER".equals(elementName)) {
                        pacsDetailedBean.setGENDER(xmlPullParser.nextText());
                    }else if ("AGE".equals(elementName)) {
                        pacsDetailedBean.setAGE(xmlPullParser.nextText());
                    }else if ("PATIENT_UID".equals(elementName)) {
                        pacsDetailedBean.setPATIENT_UID(xmlPullParser.nextText());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    elementName = xmlPullParser.getName();
                    // A bean without FEXAMID stays current and is overwritten when the next
                    // "response" starts.
                    if ("response".equals(elementName) && pacsDetailedBean.getFEXAMID() != null) {
                        pacsDetailedBeans.add(pacsDetailedBean);
                        pacsDetailedBean = null;
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        String xmlTime = "" + elapsedTime;
        // Logs the parse time in milliseconds at error level, as the LIS parser does.
        Logger.logError("解析XML----getPacsReportBean耗时：" + xmlTime);
    }

    /**
     * Same pattern keyed on "record": one EmrListBean per record with an EMRID, added to the
     * caller's list.
     */
    private static void parseEmrList(String xml, List<EmrListBean> emrListBeans,
                                     EmrListBean emrListBean, XmlPullParser xmlPullParser)
            throws XmlPullParserException, IOException {
        String elementName;
        int eventType;
        xmlPullParser.setInput(new ByteArrayInputStream(xml.getBytes()), "UTF-8");
        eventType = xmlPullParser.getEventType();
        long startTime = System.currentTimeMillis();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    elementName = xmlPullParser.getName();
                    if ("record".equals(elementName)) {
                        emrListBean = new EmrListBean();
                    } else if ("EMRID".equals(elementName)) {
                        emrListBean.setEMRID(xmlPullParser.nextText());
                    } else if ("CREATETIME".equals(elementName)) {
                        emrListBean.setCREATETIME(xmlPullParser.nextText());
                    } else if ("CREATOR".equals(elementName)) {
                        emrListBean.setCREATOR(xmlPullParser.nextText());
                    } else if ("EMRNAME".equals(elementName)) {
                        emrListBean.setEMRNAME(xmlPullParser.nextText());
                    } else if ("MODIFYTIME".equals(elementName)) {
                        emrListBean.setMODIFYTIME(xmlPullParser.nextText());
                    } else if ("GROUPNAME".equals(elementName)) {
                        emrListBean.setGROUPNAME(xmlPullParser.nextText());
                    } else if ("GROUPID".equals(elementName)) {
                        emrListBean.setGROUPID(xmlPullParser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    elementName = xmlPullParser.getName();
                    // A record without an EMRID is not added.
                    if ("record".equals(elementName) && emrListBean.getEMRID() != null) {
                        emrListBeans.add(emrListBean);
                        emrListBean = null;
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        String xmlTime = "" + elapsedTime;
        // Logs the parse time in milliseconds at error level.
        Logger.logError("解析XML----getEMRBean耗时：" + xmlTime);
    }
}
