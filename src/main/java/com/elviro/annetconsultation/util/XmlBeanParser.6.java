package com.elviro.annetconsultation.util;

import android.util.Xml;
import com.elviro.annetconsultation.bean.MedicalFileBean;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PCAuthorizeBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.RecordPDFBean;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlBeanParser {


    /**
     * Extracts the patient id from a response document.
     */
    public static String parsePatientId(String responseXml) {
        String activityEnterXmlResult = responseXml;
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(activityEnterXmlResult.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // Returns the text of the first BINGRENID element found; if several occur,
                        // the last one read wins. When none occurs, or parsing fails before one is
                        // reached, the whole input string is returned unchanged, so callers cannot
                        // tell a parsed id from the raw response.
                        if ("BINGRENID".equals(pullParser.getName())) {
                            activityEnterXmlResult = pullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityEnterXmlResult;
    }


    /**
     * Builds NurseBean entries from root/record elements. Any exception is printed and whatever
     * was collected up to that point is returned, which may be null.
     */
    public static List<NurseBean> parseNurses(String vist_info) {
        List<NurseBean> nurseBeans = null;
        NurseBean nurseBean = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(vist_info.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // The list is created only when a root element is seen. Without one the
                        // method returns null, and records are parsed but never added.
                        if ("root".equals(pullParser.getName())) {
                            nurseBeans = new ArrayList<NurseBean>();
                        } else if ("record".equals(pullParser.getName())) {
                            nurseBean = new NurseBean();
                        } else if ("EMRNAME".equals(pullParser.getName())) {
                            nurseBean.setTitle(pullParser.nextText());
                        } else if ("GROUPID".equals(pullParser.getName())) {
                            nurseBean.setGroupId(pullParser.nextText());
                        } else if ("GROUPNAME".equals(pullParser.getName())) {
                            nurseBean.setGroupName(pullParser.nextText());
                        } else if ("INPATIENTID".equals(pullParser.getName())) {
                            nurseBean.setInpatientID(pullParser.nextText());
                        } else if ("OUT".equals(pullParser.getName())) {
                            nurseBean.setOut(pullParser.nextText());
                        } else if ("RECORDID".equals(pullParser.getName())) {
                            // A record is added to the list when its RECORDID tag is read, not at
                            // the closing record tag. Fields that appear after RECORDID still
                            // change the same object, because it is already in the list; a record
                            // with no RECORDID is never added.
                            nurseBean.setRecordID(pullParser.nextText());
                            if (nurseBeans != null) {
                                nurseBeans.add(nurseBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nurseBeans;
    }


    /**
     * Never returns null: an empty list when there are no records, or a partial list when parsing
     * stops on an error.
     */
    public static List<OperatorBaseInfo> parseOperators(String responseXml) {
        List<OperatorBaseInfo> operators = new ArrayList<>();
        // Seeded with an instance so field tags found before the first record start tag have
        // somewhere to go. Those values are dropped when the next record start tag replaces the
        // object.
        OperatorBaseInfo operator = new OperatorBaseInfo();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            operator = new OperatorBaseInfo();
                        } else if ("EMPL_CODE".equals(pullParser.getName())) {
                            operator.setOperatorCode(pullParser.nextText());
                        } else if ("EMPL_NAME".equals(pullParser.getName())) {
                            operator.setOperatorName(pullParser.nextText());
                        } else if ("DEPT_CODE".equals(pullParser.getName())) {
                            operator.setDepartmentCode(pullParser.nextText());
                        } else if ("NURSE_CELL_CODE".equals(pullParser.getName())) {
                            operator.setNursingStationCode(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            operator.setValidState(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Each object is added at its closing record tag, so a record missing some
                        // fields is still kept with those fields unset.
                        if ("record".equals(pullParser.getName())) {
                            operators.add(operator);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            // The try block and the fall-through both return the same list, so a failure part-way
            // still hands back the records completed before it.
            return operators;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operators;
    }


    /**
     * Builds PatientBean entries, one per record element, completed at its END_TAG. Never returns
     * null.
     */
    public static List<PatientBean> parsePatients(String responseXml) {
        List<PatientBean> patients = new ArrayList<>();
        PatientBean patientBean = new PatientBean();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            patientBean = new PatientBean();
                        } else if ("PHYSICIANID".equals(pullParser.getName())) {
                            patientBean.setDoctorCode(pullParser.nextText());
                        } else if ("PATIENTTYPT".equals(pullParser.getName())) {
                            patientBean.setTreatType(pullParser.nextText());
                        } else if ("AGE".equals(pullParser.getName())) {
                            // nextText() moves the parser to the matching END_TAG, so the later
                            // next() call steps past this element without seeing its text.
                            String birthday = pullParser.nextText();
                            patientBean.setBirthday(birthday);
                            //格式化time
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                            try {
                                Date d = sdf.parse(birthday);
                                // Age is the plain difference of calendar years, ignoring month
                                // and day: a birthday of 2000-12-31 23:59:59 read during 2024
                                // gives "24", even before the birthday has passed that year.
                                patientBean.setAge(String.valueOf(new Date().getYear() - d.getYear()));

                            } catch (ParseException e) {
                                Logger.logText("格式化时间异常");
                            }
                        } else if ("CARDNO".equals(pullParser.getName())) {
                            patientBean.setPatientNo(pullParser.nextText());
                        } else if ("BUSINESSNO".equals(pullParser.getName())) {
                            patientBean.setPatientSno(pullParser.nextText());
                        } else if ("BUSINESSNOTYPE".equals(pullParser.getName())) {
                        } else if ("DEPTCODE".equals(pullParser.getName())) {
                            patientBean.setDeptNo(pullParser.nextText());
                        } else if ("DEPTNAME".equals(pullParser.getName())) {
                            patientBean.setDeptName(pullParser.nextText());
                        } else if ("BEGINTIME".equals(pullParser.getName())) {
                            patientBean.setPatientStartTime(pullParser.nextText());
                        } else if ("ENDTIME".equals(pullParser.getName())) {
                            patientBean.setPatientEndTime(pullParser.nextText());
                        } else if ("GENDER".equals(pullParser.getName())) {
                            String sex =pullParser.nextText();
                            // "F" becomes "2" and "M" becomes "1"; any other value, including an
                            // empty string, is stored unchanged. Keep this mapping in line with
                            // whatever reads gender from PatientBean.
                            if("F".equals(sex)){
                                patientBean.setGender("2");
                            }else if("M".equals(sex)){
                                patientBean.setGender("1");
                            }else{
                                patientBean.setGender(sex);
                            }
                        } else if ("NAME".equals(pullParser.getName())) {
                            patientBean.setPatientName(pullParser.nextText());
                        } else if ("ISFIRST".equals(pullParser.getName())) {
                            patientBean.setIsFirst(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            patients.add(patientBean);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            return patients;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patients;
    }


    /**
     * Reads one authorization push into a PCAuthorizeBean. Unlike the list parsers here, parser
     * and I/O errors thrown inside the loop reach the caller.
     */
    public static PCAuthorizeBean parsePcAuthorize(String responseXml) throws XmlPullParserException, IOException {
        String eventName;
        PCAuthorizeBean pcAuthorizeBean = null;
        Boolean loadSalesManFlag = false;
        // CR LF pairs are stripped before parsing. The text of each field is read from the event
        // straight after its START_TAG, and a line break there would otherwise become part of the
        // stored value.
        responseXml = responseXml.replace("\r\n", "");
        XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
        // Starts at 0, which is START_DOCUMENT, so if getEventType fails the loop still runs and
        // the first next() moves on.
        int eventType = 0;
        try {
            eventType = pullParser.getEventType();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The name is read before the switch so both the START_TAG and the END_TAG branches
            // can test it; for text events it is null and matches nothing.
            eventName = pullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("AnnetPush".equals(eventName)) {
                        // The bean exists only after the AnnetPush start tag. A field tag that
                        // comes before it would be written to a null reference, and this method
                        // declares the parser exceptions instead of catching them.
                        pcAuthorizeBean = new PCAuthorizeBean();
                        pcAuthorizeBean.setType(pullParser.getAttributeValue(null, "Type"));
                    } else if ("RequestID".equals(eventName)) {
                        // Here the text is read with next() plus getText() rather than nextText(),
                        // so the parser stops on the text event, and the outer next() then lands
                        // on this element's END_TAG. An empty element leaves the parser on
                        // END_TAG, where getText() returns null.
                        pullParser.next();
                        pcAuthorizeBean.setRequestID(pullParser.getText());
                    } else if ("RespondID".equals(eventName)) {

                        pullParser.next();
                        // An empty or missing RespondID is stored as "" rather than null, so
                        // readers of this field get a non-null value whenever the tag is present.
                        if (!StringUtils.isEmpty(pullParser.getText()))
                            pcAuthorizeBean.setRespondID(pullParser.getText());
                        else
                            pcAuthorizeBean.setRespondID("");

                    } else if ("PushGUID".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setPushGUID(pullParser.getText());
                    } else if ("AnnetKey".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setAnnetKey(pullParser.getText());
                    } else if ("ApplicantInfo".equals(eventName)) {
                        loadSalesManFlag = true;
                    } else if ("Name".equals(eventName)) {
                        pullParser.next();
                        // The same Name and TelNo tags feed two different field pairs. The flag is
                        // set true by ApplicantInfo and false by SalesPerInfo, so the element
                        // order in the push decides which pair is filled. Before either section
                        // appears the flag is false, so the values go to the salesman fields.
                        if (loadSalesManFlag) {
                            pcAuthorizeBean.setName(pullParser.getText());
                        } else {
                            pcAuthorizeBean.setSalesmanName(pullParser.getText());
                        }
                    } else if ("TelNo".equals(eventName)) {
                        pullParser.next();
                        if (loadSalesManFlag) {
                            pcAuthorizeBean.setTelNo(pullParser.getText());
                        } else {
                            pcAuthorizeBean.setSalesmanTelNo(pullParser.getText());
                        }
                    } else if ("Reason".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setReason(pullParser.getText());
                    } else if ("Hospital".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setHospital(pullParser.getText());
                    } else if ("Reason".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setReason(pullParser.getText());
                    } else if ("EffectiveDays".equals(eventName)) {
                        pullParser.next();
                        pcAuthorizeBean.setEffectiveDays(pullParser.getText());
                    } else if ("SalesPerInfo".equals(eventName)) {
                        loadSalesManFlag = false;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("AnnetPush".equals(eventName)) {
                        // The finished bean is logged at the closing AnnetPush tag, once all its
                        // fields have been read.
                        Logger.logText(pcAuthorizeBean.toString());
                    }
                    break;

                default:
                    break;
            }
            eventType = pullParser.next();
        }
        // Returns null when no AnnetPush element occurs in the input.
        return pcAuthorizeBean;
    }


    /**
     * Builds RecordPDFBean entries. Returns null when there is no root element, and on a parse
     * error returns the list so far.
     */
    public static List<RecordPDFBean> parseRecordPdfs(String responseXml) {
        List<RecordPDFBean> recordPDFBeans = null;
        RecordPDFBean recordPDFBean = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("root".equals(pullParser.getName())) {
                            // As in parseNurses, the list exists only after a root element;
                            // without it null is returned.
                            recordPDFBeans = new ArrayList<>();
                        } else if ("record".equals(pullParser.getName())) {
                            recordPDFBean = new RecordPDFBean();
                        } else if ("GROUPID".equals(pullParser.getName())) {
                            // Each setter runs only when a record start tag has created a bean.
                            // Field tags before the first record are skipped and their text is not
                            // consumed.
                            if (recordPDFBean != null)
                                recordPDFBean.setGroupId(pullParser.nextText());
                        } else if ("GROUPNAME".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setGroupName(pullParser.nextText());
                        } else if ("RECORDID".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setRecordId(pullParser.nextText());
                        } else if ("RECORDTOPIC".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setRecordTitle(pullParser.nextText());
                        } else if ("CREATOR".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setCreator(pullParser.nextText());
                        } else if ("CREATETIME".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setCreatTime(pullParser.nextText());
                        } else if ("MODIFYTIME".equals(pullParser.getName())) {
                            if (recordPDFBean != null)
                                recordPDFBean.setModifyTime(pullParser.nextText());
                            // The entry is added when MODIFYTIME is read, so MODIFYTIME has to be
                            // present in a record for it to appear in the result, and fields after
                            // it still change the added object. If several MODIFYTIME tags follow
                            // one record start, the same object is added more than once.
                            if (recordPDFBeans != null) {
                                recordPDFBeans.add(recordPDFBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recordPDFBeans;
    }


    /**
     * Builds one ScheduledShift per record element, added at its closing tag. Every value is kept
     * as the raw text, counts and limits included, so no number parsing can fail here.
     */
    public static List<ScheduledShift> parseScheduledShifts(String responseXml) {
        List<ScheduledShift> scheduledShifts = new ArrayList<>();
        // The placeholder instance only takes tags that appear before the first record, and its
        // values are never added to the result.
        ScheduledShift scheduledShift = new ScheduledShift();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            scheduledShift = new ScheduledShift();
                        } else if ("ID".equals(pullParser.getName())) {
                            scheduledShift.setId(pullParser.nextText());
                        } else if ("SEE_DATE".equals(pullParser.getName())) {
                            scheduledShift.setDate(pullParser.nextText());
                        } else if ("WEEK".equals(pullParser.getName())) {
                            scheduledShift.setWeek(pullParser.nextText());
                        } else if ("ITEM_CODE".equals(pullParser.getName())) {
                            scheduledShift.setItemCode(pullParser.nextText());
                        } else if ("ITEM_NAME".equals(pullParser.getName())) {
                            scheduledShift.setItemName(pullParser.nextText());
                        } else if ("TYPE_CODE".equals(pullParser.getName())) {
                            scheduledShift.setTypeCode(pullParser.nextText());
                        } else if ("TYPE_NAME".equals(pullParser.getName())) {
                            scheduledShift.setTypeName(pullParser.nextText());
                        } else if ("DOCT_CODE".equals(pullParser.getName())) {
                            scheduledShift.setDoctorCode(pullParser.nextText());
                        } else if ("DOCT_NAME".equals(pullParser.getName())) {
                            scheduledShift.setDoctorName(pullParser.nextText());
                        } else if ("BEGIN_TIME".equals(pullParser.getName())) {
                            scheduledShift.setBeginTime(pullParser.nextText());
                        } else if ("END_TIME".equals(pullParser.getName())) {
                            scheduledShift.setEndTime(pullParser.nextText());
                        } else if ("BOOK_LMT".equals(pullParser.getName())) {
                            scheduledShift.setReservationLimit(pullParser.nextText());
                        } else if ("HOST_LMT".equals(pullParser.getName())) {
                            scheduledShift.setHospitalLimit(pullParser.nextText());
                        } else if ("PUBLIC_LMT".equals(pullParser.getName())) {
                            scheduledShift.setPublicLimit(pullParser.nextText());
                        } else if ("BOOK_NUM".equals(pullParser.getName())) {
                            scheduledShift.setAlreadyReserved(pullParser.nextText());
                        } else if ("HOST_NUM".equals(pullParser.getName())) {
                            scheduledShift.setHospitalAlreadyReserved(pullParser.nextText());
                        } else if ("PUBLIC_NUM".equals(pullParser.getName())) {
                            scheduledShift.setPublicAlreadyReserved(pullParser.nextText());
                        } else if ("ISSTOP".equals(pullParser.getName())) {
                            scheduledShift.setIsStop(pullParser.nextText());
                        } else if ("STOP_REASON".equals(pullParser.getName())) {
                            scheduledShift.setStopReason(pullParser.nextText());
                        } else if ("STOP_DATE".equals(pullParser.getName())) {
                            scheduledShift.setStopDate(pullParser.nextText());
                        } else if ("STOP_OPER".equals(pullParser.getName())) {
                            scheduledShift.setStopperCode(pullParser.nextText());
                        } else if ("IS_VALID".equals(pullParser.getName())) {
                            scheduledShift.setIsValid(pullParser.nextText());
                        } else if ("TIME_NO".equals(pullParser.getName())) {
                            scheduledShift.setTimeNo(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            scheduledShifts.add(scheduledShift);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            return scheduledShifts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scheduledShifts;
    }


    /**
     * Builds SurgeryBaseInfo entries, one per record element, added at its END_TAG. Never returns
     * null.
     */
    public static List<SurgeryBaseInfo> parseSurgeryInfos(String responseXml) {
        List<SurgeryBaseInfo> surgeryBaseInfos = new ArrayList<>();
        SurgeryBaseInfo surgeryBaseInfo = new SurgeryBaseInfo();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgeryBaseInfo = new SurgeryBaseInfo();
                        } else if ("CODE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setCode(pullParser.nextText());
                        } else if ("NAME".equals(pullParser.getName())) {
                            surgeryBaseInfo.setName(pullParser.nextText());
                        } else if ("INPUT_CODE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setInputCode(pullParser.nextText());
                        } else if ("MARK".equals(pullParser.getName())) {
                            // The MARK element is stored as the surgery level.
                            surgeryBaseInfo.setSurgeryLevel(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            surgeryBaseInfo.setValidFlag(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgeryBaseInfos.add(surgeryBaseInfo);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            return surgeryBaseInfos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surgeryBaseInfos;
    }


    /**
     * Builds SurgicalDiagnosis entries, one per record element, added at its END_TAG. All fields
     * are raw strings; unknown tags are ignored.
     */
    public static List<SurgicalDiagnosis> parseSurgicalDiagnoses(String responseXml) {
        List<SurgicalDiagnosis> surgicalDiagnoses = new ArrayList<>();
        SurgicalDiagnosis surgicalDiagnosis = new SurgicalDiagnosis();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgicalDiagnosis = new SurgicalDiagnosis();
                        } else if ("SEQUENCE_NO".equals(pullParser.getName())) {
                            surgicalDiagnosis.setSequenceNo(pullParser.nextText());
                        } else if ("ICD_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdCode(pullParser.nextText());
                        } else if ("SICD".equals(pullParser.getName())) {
                            surgicalDiagnosis.setsICD(pullParser.nextText());
                        } else if ("STAT_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setStatisticalCode(pullParser.nextText());
                        } else if ("SPELL_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setPinYiCode(pullParser.nextText());
                        } else if ("WB_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setWuBiCode(pullParser.nextText());
                        } else if ("ICD_NAME".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName(pullParser.nextText());
                        } else if ("ICD_NAMEA".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName2(pullParser.nextText());
                        } else if ("ICD_NAMEB".equals(pullParser.getName())) {
                            surgicalDiagnosis.setIcdName3(pullParser.nextText());
                        } else if ("DIE_REASON".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDeathReason(pullParser.nextText());
                        } else if ("DISEASE_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDiseaseCode(pullParser.nextText());
                        } else if ("STANDARD_DATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setStandardDate(pullParser.nextText());
                        } else if ("DISEASE_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setDiseaseFlag(pullParser.nextText());
                        } else if ("INFECT_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setInfectFlag(pullParser.nextText());
                        } else if ("CANCER_FLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setCancerFlag(pullParser.nextText());
                        } else if ("INP_GRADE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setHospitalLevel(pullParser.nextText());
                        } else if ("VALID_STATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setValidState(pullParser.nextText());
                        } else if ("SORT_ID".equals(pullParser.getName())) {
                            surgicalDiagnosis.setSerialNumber(pullParser.nextText());
                        } else if ("OPRT_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatorCode(pullParser.nextText());
                        } else if ("OPER_NAME".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatorName(pullParser.nextText());
                        } else if ("OPER_DATE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatingTime(pullParser.nextText());
                        } else if ("SICD_CODE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setsICDCode(pullParser.nextText());
                        } else if ("SEXTYPE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setApplicableGender(pullParser.nextText());
                        } else if ("TRADITIONALFLAG".equals(pullParser.getName())) {
                            surgicalDiagnosis.setTraditionalFlag(pullParser.nextText());
                        } else if ("CATEGORY".equals(pullParser.getName())) {
                            surgicalDiagnosis.setCategory(pullParser.nextText());
                        } else if ("OPERTYPE".equals(pullParser.getName())) {
                            surgicalDiagnosis.setOperatingType(pullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(pullParser.getName())) {
                            surgicalDiagnoses.add(surgicalDiagnosis);
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            return surgicalDiagnoses;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surgicalDiagnoses;
    }


    /**
     * Builds MedicalFileBean entries and logs how long parsing took, including time spent before
     * an error.
     */
    public static List<MedicalFileBean> parseMedicalFiles(String responseXml) {
        long start = System.currentTimeMillis();//起始时间
        List<MedicalFileBean> medicalFileBeans = null;
        MedicalFileBean medicalFileBean = null;
        try {
            XmlPullParser pullParser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
            pullParser.setInput(new ByteArrayInputStream(responseXml.getBytes()), "UTF-8"); //设置输入流 并指明编码方式
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        // Without a root element the result is null, even if records are present.
                        if ("root".equals(pullParser.getName())) {
                            medicalFileBeans = new ArrayList<>();
                        } else if ("record".equals(pullParser.getName())) {
                            medicalFileBean = new MedicalFileBean();
                        } else if ("FILEDATE".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFileDate(pullParser.nextText());
                        } else if ("FILEHEADLINE".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFileHeadline(pullParser.nextText());
                        } else if ("FILEPATH".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFilePath(pullParser.nextText());
                        } else if ("FILESUFFIX".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFileSuffix(pullParser.nextText());
                        } else if ("FILEPATHTYPE".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFilePathType(pullParser.nextText());
                        } else if ("FILETITLE".equals(pullParser.getName())) {
                            if (medicalFileBean != null)
                                medicalFileBean.setFileTitle(pullParser.nextText());

                            // The entry is added when FILETITLE is read, so FILETITLE has to be
                            // present, and tags after it in the same record still change the added
                            // object.
                            if (medicalFileBeans != null) {
                                medicalFileBeans.add(medicalFileBean);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long end = System.currentTimeMillis();//结束时间
        // Elapsed time in milliseconds; for example start 1000 and end 1250 logs "250".
        String time = end - start+"";
        Logger.logText("解析XML----getLisDataBean耗时：" + time);
        return medicalFileBeans;
    }

}
