package com.elviro.annetconsultation.util;

import android.util.Xml;
import com.elviro.annetconsultation.bean.ConsultationDetails;
import com.elviro.annetconsultation.bean.ConsultationSummary;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A utility class for extracting beans from Strings containing XML data.
 **/
public class XmlBeanParser {

    public static ConsultationDetails parseConsultationDetails(String s) {
        ConsultationDetails consultation = new ConsultationDetails();
        // Null or empty input yields an empty bean rather than null, so callers can always
        // dereference the result.
        if (StringUtils.isEmpty(s)) {
            return consultation;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            // The bytes come from the platform default charset but are decoded as UTF-8. These
            // agree on Android, where the default charset is UTF-8.
            parser.setInput(new ByteArrayInputStream(s.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        // nextText() consumes the element's text and leaves the parser on its
                        // END_TAG. The following next() therefore moves past that element, and its
                        // end tag never reaches the END_TAG case.
                        if ("AGE".equals(startTag)) {
                            consultation.setAge(parser.nextText());
                        } else if ("APPLYDATE".equals(startTag)) {
                            consultation.setApplyDate(parser.nextText());
                        } else if ("APPLYDEPT".equals(startTag)) {
                            consultation.setApplyDept(parser.nextText());
                        } else if ("APPLYDOCTOR".equals(startTag)) {
                            consultation.setApplyDoctor(parser.nextText());
                        } else if ("APPLYREASON".equals(startTag)) {
                            consultation.setApplyReason(parser.nextText());
                        } else if ("CONSULTATIONDATE".equals(startTag)) {
                            consultation.setConsultationDate(parser.nextText());
                        } else if ("CONSULTATIONDEPT".equals(startTag)) {
                            consultation.setConsultationDept(parser.nextText());
                        } else if ("CONSULTATIONDOC".equals(startTag)) {
                            consultation.setConsultationDoc(parser.nextText());
                        } else if ("CONSULTATIONOPINION".equals(startTag)) {
                            consultation.setConsultationOpinion(parser.nextText());
                        } else if ("GENDER".equals(startTag)) {
                            consultation.setGender(parser.nextText());
                        } else if ("NAME".equals(startTag)) {
                            consultation.setName(parser.nextText());
                        } else if ("TYPE".equals(startTag)) {
                            consultation.setType(parser.nextText());
                        } else if ("ZYNO".equals(startTag)) {
                            consultation.setZyNo(parser.nextText());
                        }
                        break;
                    // Parsing stops at the first closing response tag. Any later content,
                    // including a second response, is ignored.
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        if ("response".equals(endTag)) {
                            return consultation;
                        }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.logError(e);
        } catch (IOException e) {
            Logger.logError(e);
        }
        return consultation;
    }

    /**
     * Each response element becomes one summary. Fields are stored only while a response is open,
     * because the current summary is null outside one.
     */
    public static List<ConsultationSummary> parseConsultationSummaries(String str) {
        List<ConsultationSummary> consultations = new ArrayList<>();
        // Empty input gives an empty list, but a parse or read failure below gives null. Callers
        // must handle both outcomes.
        if (StringUtils.isEmpty(str)) {
            return consultations;
        }
        ConsultationSummary consultation = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startTag = parser.getName();
                        if ("response".equals(startTag)) {
                            // A new summary starts at each opening response tag. Fields seen
                            // before it are skipped by the null checks below.
                            consultation = new ConsultationSummary();
                        } else if ("APPLYDATE".equals(startTag)) {
                            if (consultation != null) {
                                consultation.setApplyDate(parser.nextText());
                            }
                        } else if ("CONSULTATIONID".equals(startTag)) {
                            if (consultation != null) {
                                consultation.setConsultationId(parser.nextText());
                            }
                        } else if ("INVITEDEPT".equals(startTag)) {
                            if (consultation != null) {
                                consultation.setInviteDept(parser.nextText());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        if ("response".equals(endTag)) {
                            consultations.add(consultation);
                            // Clearing the reference means fields between two response elements
                            // are dropped instead of overwriting the summary just added.
                            consultation = null;
                        }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.logError(e);
            return null;
        } catch (IOException e) {
            Logger.logError(e);
            return null;
        }
        return consultations;
    }

    /**
     * One DepartmentInfo is produced per record element, and it is added to the list only when
     * that record closes. A null str throws inside the try, so it yields an empty list.
     */
    public static List<DepartmentInfo> parseDepartments(String str) {
        List<DepartmentInfo> departmentInfos = new ArrayList<>();
        // Starting with an instance lets DEPTCODE or DEPTNAME appear before any record tag without
        // a NullPointerException. Such values land in this first instance.
        DepartmentInfo departmentInfo = new DepartmentInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            departmentInfo = new DepartmentInfo();
                        } else if ("DEPTCODE".equals(parser.getName())) {
                            departmentInfo.setDeptCode(parser.nextText());
                        } else if ("DEPTNAME".equals(parser.getName())) {
                            departmentInfo.setDeptName(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            departmentInfos.add(departmentInfo);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return departmentInfos;
    }

    /**
     * Returns the text of the first DIAGNAME element. If none is found, or parsing fails, the
     * result is an empty string.
     */
    public static String parseDiagnosisName(String str) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("DIAGNAME".equals(parser.getName())) {
                            return parser.nextText();
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null for empty input or any parse failure, otherwise a bean holding the fields that
     * were found.
     */
    public static DoctorBean parseDoctor(String str) {
        // CRLF pairs are removed before parsing, so values read with getText() do not carry
        // Windows line breaks. This call runs before the emptiness check, so str must not be null.
        str = str.replace("\r\n", "");
        XmlPullParser parser = Xml.newPullParser();
        DoctorBean info = new DoctorBean();
        try {
            if (StringUtils.isEmpty(str)) {
                return null;
            }
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
        } catch (XmlPullParserException e) {
            return null;
        }
        int eventType;
        try {
            eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // These tags use next() plus getText() instead of nextText(). For an empty
                        // element the next event is the END_TAG, so getText() returns null and the
                        // field is set to null.
                        if ("Gender".equals(parser.getName())) {
                            parser.next();
                            info.setGender(parser.getText());
                        } else if ("GoodAt".equals(parser.getName())) {
                            parser.next();
                            info.setGoodAt(parser.getText());
                        } else if ("IdNumber".equals(parser.getName())) {
                            parser.next();
                            info.setIdNumber(parser.getText());
                        } else if ("LicenceNo".equals(parser.getName())) {
                            parser.next();
                            info.setLicenceNo(parser.getText());
                        } else if ("Name".equals(parser.getName())) {
                            parser.next();
                            info.setName(parser.getText());
                        } else if ("Office".equals(parser.getName())) {
                            parser.next();
                            info.setOffice(parser.getText());
                        } else if ("OfficeName".equals(parser.getName())) {
                            parser.next();
                            info.setOfficeName(parser.getText());
                        } else if ("OrgName".equals(parser.getName())) {
                            parser.next();
                            info.setOrgName(parser.getText());
                        } else if ("Role".equals(parser.getName())) {
                            parser.next();
                            info.setRole(parser.getText());
                        }
                }
                // After the getText() branches the parser sits on the text event, so this next()
                // reaches the element's end tag, which falls through the switch unmatched.
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * Returns the text of the last URL element. If there is none, the input string itself comes
     * back unchanged, and a null str comes back as null.
     */
    public static String parseUrl(String str) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The match falls through to default. That is harmless because default
                        // only breaks.
                        if ("URL".equals(parser.getName())) {
                            str = parser.nextText();
                        }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same record pattern as parseDepartments: fields fill the current DrugState, and it is
     * appended when its record closes.
     */
    public static List<DrugState> parseDrugStates(String str) {
        List<DrugState> drugStates = new ArrayList<>();
        // The initial instance absorbs any fields that appear before the first record tag.
        DrugState info = new DrugState();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            info = new DrugState();
                        } else if ("DRUG_CODE".equals(parser.getName())) {
                            info.setDrugCode(parser.nextText());
                        } else if ("TRADE_NAME".equals(parser.getName())) {
                            info.setDrugName(parser.nextText());
                        } else if ("PACK_QTY".equals(parser.getName())) {
                            info.setPackQTY(parser.nextText());
                        } else if ("SPECS".equals(parser.getName())) {
                            info.setDrugSpecs(parser.nextText());
                        } else if ("FEE_CODE".equals(parser.getName())) {
                            info.setFeeCode(parser.nextText());
                        } else if ("CLASS_CODE".equals(parser.getName())) {
                            info.setClassCode(parser.nextText());
                        } else if ("PACK_UNIT".equals(parser.getName())) {
                            info.setPackUnit(parser.nextText());
                        } else if ("MIN_UNIT".equals(parser.getName())) {
                            info.setMinUnit(parser.nextText());
                        } else if ("DRUG_TYPE".equals(parser.getName())) {
                            info.setDrugType(parser.nextText());
                        } else if ("DRUG_QUALITY".equals(parser.getName())) {
                            info.setDrugQuality(parser.nextText());
                        } else if ("RETAIL_PRICE".equals(parser.getName())) {
                            info.setRetailPrice(parser.nextText());
                        } else if ("REALQTY".equals(parser.getName())) {
                            info.setRealQty(parser.nextText());
                        } else if ("DRUG_DEPT_CODE".equals(parser.getName())) {
                            info.setDrugDepartmentCode(parser.nextText());
                        } else if ("DEPTNAME".equals(parser.getName())) {
                            info.setDrugDepartmentName(parser.nextText());
                        } else if ("DOSE_UNIT".equals(parser.getName())) {
                            info.setDoseUnit(parser.nextText());
                        } else if ("BASE_DOSE".equals(parser.getName())) {
                            info.setBaseDose(parser.nextText());
                        } else if ("DOSE_MODEL_CODE".equals(parser.getName())) {
                            info.setDoseModelCode(parser.nextText());
                        } else if ("USAGE_CODE".equals(parser.getName())) {
                            info.setUsageCode(parser.nextText());
                        } else if ("FREQUENCY_CODE".equals(parser.getName())) {
                            info.setFrequencyCode(parser.nextText());
                        } else if ("ITEM_GRADE".equals(parser.getName())) {
                            info.setItemLevel(parser.nextText());
                        } else if ("SPECIAL_FLAG".equals(parser.getName())) {
                            info.setSpecialFlag(parser.nextText());
                        } else if ("SPECIAL_FLAGA".equals(parser.getName())) {
                            info.setSpecialFlagA(parser.nextText());
                        } else if ("SPECIAL_FLAGB".equals(parser.getName())) {
                            info.setSpecialFlagB(parser.nextText());
                        } else if ("SPECIAL_FLAGC".equals(parser.getName())) {
                            info.setSpecialFlagC(parser.nextText());
                        } else if ("SPLIT_TYPE".equals(parser.getName())) {
                            info.setSplitType(parser.nextText());
                        } else if ("RETAIL_PRICEB".equals(parser.getName())) {
                            info.setRetailPriceB(parser.nextText());
                        } else if ("SELF_FLAG".equals(parser.getName())) {
                            info.setSelf_flag(parser.nextText());
                        } else if ("TEST_FLAG".equals(parser.getName())) {
                            info.setTestFlag(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            drugStates.add(info);
                        }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drugStates;
    }

    /**
     * Same record pattern, written with a while loop. The explicit break after END_TAG changes
     * nothing, since it is the last case.
     */
    public static List<FrequencyMedication> parseFrequencyMedications(String str) {
        List<FrequencyMedication> frequencyMedications = new ArrayList<>();
        // The initial instance keeps fields that precede any record from causing a null
        // dereference.
        FrequencyMedication frequencyMedication = new FrequencyMedication();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            frequencyMedication = new FrequencyMedication();
                        } else if ("FREQUENCY_CODE".equals(parser.getName())) {
                            frequencyMedication.setFrequencyCode(parser.nextText());
                        } else if ("FREQUENCY_NAME".equals(parser.getName())) {
                            frequencyMedication.setFrequencyName(parser.nextText());
                        } else if ("DEPT_CODE".equals(parser.getName())) {
                            frequencyMedication.setDepartmentCode(parser.nextText());
                        } else if ("FREQUENCY_TIME".equals(parser.getName())) {
                            frequencyMedication.setFrequencyTime(parser.nextText());
                        } else if ("USAGE_CODE".equals(parser.getName())) {
                            frequencyMedication.setUsageCode(parser.nextText());
                        } else if ("USE_NAME".equals(parser.getName())) {
                            frequencyMedication.setUsageName(parser.nextText());
                        } else if ("SORT_ID".equals(parser.getName())) {
                            frequencyMedication.setSortId(parser.nextText());
                        } else if ("OPER_CODE".equals(parser.getName())) {
                            frequencyMedication.setOperatorCode(parser.nextText());
                        } else if ("OPER_DATE".equals(parser.getName())) {
                            frequencyMedication.setOperateTime(parser.nextText());
                        } else if ("ENGLISH_AB".equals(parser.getName())) {
                            frequencyMedication.setEnglishAB(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            frequencyMedications.add(frequencyMedication);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frequencyMedications;
    }

    /**
     * One GroupDetails per record. Several fields are converted while parsing, so malformed
     * numeric or date text aborts the whole parse.
     */
    public static List<GroupDetails> parseGroupDetails(String str) {
        List<GroupDetails> groupDetailss = new ArrayList<>();
        GroupDetails groupDetails = new GroupDetails();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            groupDetails = new GroupDetails();
                        } else if ("GROUPID".equals(parser.getName())) {
                            groupDetails.setGroupid(parser.nextText());
                        } else if ("SEQID".equals(parser.getName())) {
                            groupDetails.setSeqid(parser.nextText());
                        } else if ("ITEM_CODE".equals(parser.getName())) {
                            groupDetails.setItem_code(parser.nextText());
                        } else if ("ITEM_NAME".equals(parser.getName())) {
                            groupDetails.setItem_name(parser.nextText());
                        } else if ("TYPE_CODE".equals(parser.getName())) {
                            groupDetails.setType_code(parser.nextText());
                        } else if ("FREQUENCY_CODE".equals(parser.getName())) {
                            groupDetails.setFrequency_code(parser.nextText());
                        } else if ("USAGE_CODE".equals(parser.getName())) {
                            groupDetails.setUsage_code(parser.nextText());
                        } else if ("ONCE_DOSE".equals(parser.getName())) {
                            // Double.valueOf throws NumberFormatException on empty or non-numeric
                            // text. The catch below swallows it, and only the records closed
                            // before it are returned.
                            groupDetails.setOnce_dose(Double.valueOf(parser.nextText()));
                        } else if ("DOSE_UNIT".equals(parser.getName())) {
                            groupDetails.setDose_unit(parser.nextText());
                        } else if ("QTY".equals(parser.getName())) {
                            groupDetails.setQty(Double.valueOf(parser.nextText()));
                        } else if ("QTY_UNIT".equals(parser.getName())) {
                            groupDetails.setQty_unit(parser.nextText());
                        } else if ("DAYS".equals(parser.getName())) {
                            groupDetails.setDays(Double.valueOf(parser.nextText()));
                        } else if ("COMB_NO".equals(parser.getName())) {
                            groupDetails.setComb_no(parser.nextText());
                        } else if ("MAIN_DRUG".equals(parser.getName())) {
                            groupDetails.setMain_drug(parser.nextText());
                        } else if ("ITEM_NOTE".equals(parser.getName())) {
                            groupDetails.setItem_note(parser.nextText());
                        } else if ("EXE_DEPTCODE".equals(parser.getName())) {
                            groupDetails.setExe_deptcode(parser.nextText());
                        } else if ("DATE_BGN".equals(parser.getName())) {
                            // The date text is converted by StringUtils.parseDateTime, which must
                            // accept the format the server sends.
                            groupDetails.setDate_bgn(StringUtils.parseDateTime(parser.nextText()));
                        } else if ("DATE_END".equals(parser.getName())) {
                            groupDetails.setDate_end(StringUtils.parseDateTime(parser.nextText()));
                        } else if ("REMARK".equals(parser.getName())) {
                            groupDetails.setRemark(parser.nextText());
                        } else if ("REMARK_COMB".equals(parser.getName())) {
                            groupDetails.setRemark_comb(parser.nextText());
                        } else if ("USAGE".equals(parser.getName())) {
                            groupDetails.setUsage(parser.nextText());
                        } else if ("INTERVALDAYS".equals(parser.getName())) {
                            groupDetails.setIntervaldays(parser.nextText());
                        } else if ("CLASS_CODE".equals(parser.getName())) {
                            groupDetails.setClass_code(parser.nextText());
                        } else if ("EXT_CODE".equals(parser.getName())) {
                            groupDetails.setExt_code(parser.nextText());
                        } else if ("MINUNIT_FLAG".equals(parser.getName())) {
                            groupDetails.setMinunit_flag(parser.nextText());
                        } else if ("EXT_CODE1".equals(parser.getName())) {
                            groupDetails.setExt_code1(parser.nextText());
                        } else if ("DISPLAY_DOSEONCE".equals(parser.getName())) {
                            groupDetails.setDisplay_doseonce(parser.nextText());
                        } else if ("DISPLAY_DOSEUNIT".equals(parser.getName())) {
                            groupDetails.setDisplay_doseunit(parser.nextText());
                        } else if ("SORT_ID".equals(parser.getName())) {
                            // Integer.valueOf rejects decimals as well as empty text, for example
                            // "1.0". Either one ends parsing the same way as a bad ONCE_DOSE.
                            groupDetails.setSort_id(Integer.valueOf(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            groupDetailss.add(groupDetails);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupDetailss;
    }

    /**
     * Returns the text of the first NUM element, or an empty string if there is none or parsing
     * fails.
     */
    public static String parseNum(String str) {
        XmlPullParser parser = Xml.newPullParser();
        String result  = "";
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("NUM".equals(parser.getName())) {
                            result = parser.nextText();
                            return result;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the text of the first INPUTCODE element, or an empty string if there is none or
     * parsing fails.
     */
    public static String parseInputCode(String str) {
        XmlPullParser parser = Xml.newPullParser();
        String result  = "";
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("INPUTCODE".equals(parser.getName())) {
                            result = parser.nextText();
                            return result;
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same record pattern: the current NonDrugInfo is appended on each closing record tag.
     */
    public static List<NonDrugInfo> parseNonDrugInfos(String str) {
        List<NonDrugInfo> nonDrugInfos = new ArrayList<>();
        // The initial instance absorbs fields that arrive before the first record tag.
        NonDrugInfo drugInfo = new NonDrugInfo();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("record".equals(parser.getName())) {
                            drugInfo = new NonDrugInfo();
                        } else if ("ITEM_CLASS".equals(parser.getName())) {
                            drugInfo.setItemCategory(parser.nextText());
                        } else if ("ITEM_CODE".equals(parser.getName())) {
                            drugInfo.setItemCode(parser.nextText());
                        } else if ("ITEM_NAME".equals(parser.getName())) {
                            drugInfo.setItemName(parser.nextText());
                        } else if ("SPELL_CODE".equals(parser.getName())) {
                            drugInfo.setPinYinCode(parser.nextText());
                        } else if ("WB_CODE".equals(parser.getName())) {
                            drugInfo.setWuBiCode(parser.nextText());
                        } else if ("INPUT_CODE".equals(parser.getName())) {
                            // The INPUT_CODE tag in a record differs from the INPUTCODE tag read
                            // by parseInputCode.
                            drugInfo.setCustomCode(parser.nextText());
                        } else if ("FEE_CODE".equals(parser.getName())) {
                            drugInfo.setFeeCode(parser.nextText());
                        } else if ("UNIT_PRICE".equals(parser.getName())) {
                            drugInfo.setPrice(parser.nextText());
                        } else if ("STOCK_UNIT".equals(parser.getName())) {
                            drugInfo.setUnit(parser.nextText());
                        } else if ("SPECIAL_FLAG".equals(parser.getName())) {
                            drugInfo.setSelfPayFlag(parser.nextText());
                        } else if ("ITEM_GRADE".equals(parser.getName())) {
                            drugInfo.setInsuranceLevel(parser.nextText());
                        } else if ("EXEDEPT_CODE".equals(parser.getName())) {
                            drugInfo.setExecuteCode(parser.nextText());
                        } else if ("CONFIRM_FLAG".equals(parser.getName())) {
                            drugInfo.setConfirmFlag(parser.nextText());
                        } else if ("UNITFLAG".equals(parser.getName())){
                            drugInfo.setIsSet(parser.nextText());
                        } else if ("DEFAULT_SAMPLE".equals(parser.getName())){
                            drugInfo.setDefaultSample(parser.nextText());
                        } else if ("MTTYPECODE".equals(parser.getName())){
                            drugInfo.setAppointmentCode(parser.nextText());
                        } else if ("MTTYPENAME".equals(parser.getName())){
                            drugInfo.setAppointmentName(parser.nextText());
                        } else if ("APPLICABILITYAREA".equals(parser.getName())){
                            drugInfo.setScopeOfUse(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("record".equals(parser.getName())) {
                            nonDrugInfos.add(drugInfo);
                        }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nonDrugInfos;
    }
}
