package com.elviro.annetconsultation.util;

import android.util.Xml;
import com.elviro.annetconsultation.bean.DicomViewAroundParam;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.Prescription;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns XML strings into prescriptions, DICOM view parameters and patient beans.
 */
public class XmlBeanParser {
    public static List<Prescription> parsePrescriptions(String xmlStr) {
        List<Prescription> prescriptions = new ArrayList<Prescription>();
        // Starts with a placeholder object so field tags that appear before any response tag have
        // somewhere to go. That object is thrown away when the first response opens. It never
        // reaches the list unless a response closes.
        Prescription prescription = new Prescription();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            // The string is turned into bytes with the platform default charset and decoded as
            // UTF-8. Non-ASCII text such as Chinese names only comes through intact where the
            // default is UTF-8, as it is on Android.
            xmlPullParser.setInput(new ByteArrayInputStream(xmlStr.getBytes()),
                    "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // Only START_TAG and the closing response tag are acted on. Text, unknown tags and
            // other events just advance the parser.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if ("response".equals(name)) {
                            // Each response element opens a fresh Prescription, so fields from one
                            // response never carry into the next. If response elements are nested,
                            // the inner one replaces the outer, and only objects current at a
                            // closing response tag are added.
                            prescription = new Prescription();
                        } else if ("ADDRESS".equals(name)) {// 患者住址
                            // nextText reads the element's text and leaves the parser on that
                            // element's END_TAG, so the loop's next() moves past it. An empty
                            // element yields an empty string. An element with child elements makes
                            // nextText throw, and the whole call then returns null.
                            prescription.setAddress(xmlPullParser.nextText());
                        } else if ("AGE".equals(name)) { // 患者年龄
                            prescription.setAge(xmlPullParser.nextText());
                        } else if ("AGENT_IDNO".equals(name)) { // 煎法代码
                            prescription.setAgent_idno(xmlPullParser.nextText());
                        } else if ("AGENT_NAME".equals(name)) { // 煎法名
                            prescription.setAgent_name(xmlPullParser.nextText());
                        } else if ("ANAPHYLAXIS".equals(name)) { // 过敏史
                            prescription
                                    .setAnaphylaxis(xmlPullParser.nextText());
                        } else if ("BEGIN_DATE".equals(name)) { // 处方开立时间（费用发生日期）
                            prescription.setBegin_date(xmlPullParser.nextText());
                        } else if ("CLINIC_CODE".equals(name)) { // 门诊号
                            prescription
                                    .setClinic_code(xmlPullParser.nextText());
                        } else if ("DAYS".equals(name)) { // 处方有效天数
                            prescription.setDays(xmlPullParser.nextText());
                        } else if ("DEPT_CODE".equals(name)) { // 科室代码
                            prescription.setDept_code(xmlPullParser.nextText());
                        } else if ("DEPT_NAME".equals(name)) { // 科室名
                            prescription.setDept_name(xmlPullParser.nextText());
                        } else if ("DIAGNOSIS".equals(name)) { // 诊断
                            prescription
                                    .setDiagnosis(xmlPullParser.nextText());
                        } else if ("DOCTOR_CODE".equals(name)) { // 医生工号
                            prescription
                                    .setDoctor_code(xmlPullParser.nextText());
                        } else if ("DOCTOR_NAME".equals(name)) { // 医生姓名
                            prescription
                                    .setDoctor_name(xmlPullParser.nextText());
                        } else if ("DOSE_ONCE".equals(name)) { // 一次剂量
                            prescription.setDose_once(xmlPullParser.nextText());
                        } else if ("DOSE_UNIT".equals(name)) { // 剂量单位
                            prescription.setDose_unit(xmlPullParser.nextText());
                        } else if ("DRUG_QUALITY".equals(name)) { // 药品规格
                            prescription
                                    .setDrug_quality(xmlPullParser.nextText());
                        } else if ("DRUG_SUM".equals(name)) { // 药品数量
                            prescription.setDrug_sum(xmlPullParser.nextText());
                        } else if ("FEXAM_PART".equals(name)) {
                            prescription
                                    .setFexam_part(xmlPullParser.nextText());
                        } else if ("FEXEC_DEPT".equals(name)) { // 执行科室
                            prescription.setFexec_dept(xmlPullParser.nextText());
                        } else if ("FSUB_DEPT".equals(name)) { // 执行科室代码
                            prescription.setFsub_dept(xmlPullParser.nextText());
                        } else if ("GENDER".equals(name)) { // 性别
                            prescription.setGender(xmlPullParser.nextText());
                        } else if ("GROUPID".equals(name)) { // 组号
                            prescription.setGroupid(xmlPullParser.nextText());
                        } else if ("IDNO".equals(name)) { // 收费项目代码
                            prescription.setIdno(xmlPullParser.nextText());
                        } else if ("ITEM_CODE".equals(name)) { // 收费项目内码
                            prescription.setItem_code(xmlPullParser.nextText());
                        } else if ("ITEM_NAME".equals(name)) { // 药品名称
                            prescription.setItem_name(xmlPullParser.nextText());
                        } else if ("LIMIT_FLAG".equals(name)) {
                            prescription
                                    .setLimit_flag(xmlPullParser.nextText());
                        } else if ("NAME".equals(name)) { // 姓名
                            prescription.setName(xmlPullParser.nextText());
                        } else if ("OPERATE_DATE".equals(name)) {
                            prescription
                                    .setOperate_date(xmlPullParser.nextText());
                        } else if ("ORG_CODE".equals(name)) { // 院区编码
                            prescription
                                    .setOrg_code(xmlPullParser.nextText());
                        } else if ("PACK_QTY".equals(name)) { // 包装数量
                            prescription.setPack_qty(xmlPullParser.nextText());
                        } else if ("PAYKIND".equals(name)) { // 支付方式
                            prescription.setPaykind(xmlPullParser.nextText());
                        } else if ("PRICE_UNIT".equals(name)) { // 计价单位
                            prescription.setPrice_unit(xmlPullParser.nextText());
                        } else if ("QTY".equals(name)) { // 发药量
                            prescription.setQty(xmlPullParser.nextText());
                        } else if ("QTY_UNIT".equals(name)) { // 数量单位
                            prescription.setQty_unit(xmlPullParser.nextText());
                        } else if ("RECIPE_AVGE".equals(name)) { // 处方均次费用
                            prescription.setRecipe_avge(xmlPullParser.nextText());
                        } else if ("RECIPE_AVGE_CODE".equals(name)) { // 处方均次代码
                            prescription.setRecipe_avge_code(xmlPullParser
                                    .nextText());
                        } else if ("RECIPE_DEPT".equals(name)) { // 开方科室
                            prescription
                                    .setRecipe_dept(xmlPullParser.nextText());
                        } else if ("RECIPE_NO".equals(name)) { // 处方号
                            prescription.setRecipe_no(xmlPullParser.nextText());
                        } else if ("RECIPE_TYPE".equals(name)) { // 处方类型
                            prescription
                                    .setRecipe_type(xmlPullParser.nextText());
                        } else if ("REMARK".equals(name)) { // 备注
                            prescription.setRemark(xmlPullParser.nextText());
                        } else if ("SKIN_TEST".equals(name)) { // 皮试（0   皮试
                            // 、 1  阴性    2
                            // 、  阳性   3   已做皮试）
                            prescription.setSkin_test(xmlPullParser.nextText());
                        } else if ("TIMES".equals(name)) { // 用药频率
                            prescription.setTimes(xmlPullParser.nextText());
                        } else if ("TREAT_TYPE".equals(name)) { // 就诊类型
                            prescription
                                    .setTreat_type(xmlPullParser.nextText());
                        } else if ("UNIT_PRICE".equals(name)) { // 单价
                            prescription
                                    .setUnit_price(xmlPullParser.nextText());
                        } else if ("URGENT_FLAG".equals(name)) {
                            prescription.setUrgent_flag(xmlPullParser.nextText());
                        } else if ("USE_NAME".equals(name)) { // 用药方法
                            prescription.setUse_name(xmlPullParser.nextText());
                        } else if ("USE_NAME".equals(name)) { // 用药方法
                            prescription.setUse_name(xmlPullParser.nextText());
                        } else if ("recipe_avge_code".equals(name)) { // 处方均次代码
                            prescription.setRecipe_avge_code(xmlPullParser
                                    .nextText());
                        } else if ("recipe_avge".equals(name)) { // 处方均次费用
                            prescription.setRecipe_avge(xmlPullParser.nextText());
                        } else if ("fsub_dept".equals(name)) { // 执行科室
                            // The lowercase fsub_dept tag is stored through setFexec_dept, not
                            // setFsub_dept. The uppercase FSUB_DEPT goes to setFsub_dept.
                            prescription.setFexec_dept(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("response".equals(xmlPullParser.getName())) {
                            // A Prescription is added only when its response element closes. With
                            // two response elements the list holds two entries, in document order.
                            prescriptions.add(prescription);
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // No response element gives an empty list. A parse or read failure gives null instead,
            // so callers can tell "nothing found" from "unreadable".
            return prescriptions;
        } catch (XmlPullParserException e) {
            // Any malformed XML, including an unclosed response at end of input, discards
            // everything parsed so far and returns null.
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Builds one DicomViewAroundParam from an ImageParam element. Returns null for empty input or
     * when no ImageParam tag is seen.
     */
    public static DicomViewAroundParam parseDicomViewParam(String content) {
        // Null or empty content returns at once, before any parser is created.
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        // This stays null unless an ImageParam start tag is reached.
        DicomViewAroundParam param = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(bais, "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A later ImageParam replaces the earlier object, so only the last one's
                        // fields are returned.
                        if ("ImageParam".equals(pullParser.getName())) {
                            param = new DicomViewAroundParam();
                        } else if ("PatientName".equals(pullParser.getName())) {
                            // Moves to the event right after the start tag and reads its text. For
                            // an empty element such as <PatientName/>, that event is the END_TAG,
                            // where getText returns null, so null is stored. Leading whitespace or
                            // a comment before the text would be read instead of the value.
                            pullParser.next();
                            param.setPatientName(pullParser.getText());
                        } else if ("PatientSex".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setPatientGender(pullParser.getText());
                        } else if ("PatientBirthDate".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setPatientBirthDate(pullParser.getText());
                        } else if ("PatientAge".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setPatientAge(pullParser.getText());
                        } else if ("StudyID".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setStudyID(pullParser.getText());
                        } else if ("Modality".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setModality(pullParser.getText());
                        } else if ("Manufacturer".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setManufacturer(pullParser.getText());
                        } else if ("ManufacturerModelName".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setManufacturerModelName(pullParser.getText());
                        } else if ("InstitutionName".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setInstitutionName(pullParser.getText());
                        } else if ("StudyDate".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setStudyDate(pullParser.getText());
                        } else if ("StudyTime".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setStudyTime(pullParser.getText());
                        } else if ("ContentTime".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setContentTime(pullParser.getText());
                        } else if ("WindowWidth".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setWindowWidth(pullParser.getText());
                        } else if ("WindowCenter".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setWindowCenter(pullParser.getText());
                        } else if ("PatientPosition".equals(pullParser.getName())) {
                            pullParser.next();
                            String patientPosition = pullParser.getText();
                            // PatientPosition is stored as the result of splitting the text on
                            // semicolons, not as the raw string.
                            param.setPatientPosition(StringUtils.splitBySemicolon(patientPosition));
                        } else if ("PatientID".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setPatientId(pullParser.getText());
                        } else if ("SeriesDescription".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setSeriesDescription(pullParser.getText());
                        } else if ("BodyPartExamined".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setBodyPartExamined(pullParser.getText());
                        } else if ("ContentDate".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setContentDate(pullParser.getText());
                        } else if ("SliceLocation".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setSliceLocation(pullParser.getText());
                        } else if ("SliceThickness".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setSliceThickness(pullParser.getText());
                        } else if ("Rows".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setRows(pullParser.getText());
                        } else if ("Columns".equals(pullParser.getName())) {
                            pullParser.next();
                            param.setColumns(pullParser.getText());
                        }
                        break;
                }
                // After a field's value is read, this next() lands on the field's END_TAG, which
                // the switch ignores.
                eventType = pullParser.next();
            }
            // Not reached when an exception is thrown. Closing a ByteArrayInputStream has no
            // effect, so nothing is left open either way.
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * Builds a PatientBean from a root element. There is no empty check: null content throws
     * inside the try, is caught, and null is returned.
     */
    public static PatientBean parsePatientBean(String content) {
        // Stays null unless a root start tag is read. A later root element replaces the earlier
        // bean.
        PatientBean patient = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(content.getBytes());
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(bais, "UTF-8");
            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("root".equals(pullParser.getName())) {
                            patient = new PatientBean();
                        } else if ("AGE".equals(pullParser.getName())) {
                            // Same next()/getText pattern as the DICOM parser. An empty element
                            // stores null, and a value preceded by whitespace or a comment stores
                            // that instead.
                            pullParser.next();
                            patient.setAge(pullParser.getText());
                        } else if ("BEDNO".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setBedNo(pullParser.getText());
                        } else if ("DEPTNO".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setDeptNo(pullParser.getText());
                        } else if ("GENDER".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setGender(pullParser.getText());
                        } else if ("NAME".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setPatientName(pullParser.getText());
                        } else if ("PATIENTNO".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setPatientNo(pullParser.getText());
                        } else if ("PATIENTSNO".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setPatientSno(pullParser.getText());
                        } else if ("PATIENTSTARTTIME".equals(pullParser.getName())) {
                            pullParser.next();
                            // PATIENTSTARTTIME text is stored unchanged through setOnHospitalDays.
                            // No date or day-count conversion happens here.
                            patient.setOnHospitalDays(pullParser.getText());
                        } else if ("DEPTNAME".equals(pullParser.getName())) {
                            pullParser.next();
                            patient.setDeptName(pullParser.getText());
                        } else if ("TREATTYPE".equals(pullParser.getName())) {
                            pullParser.next();
                            // TREATTYPE text is stored as the patient state.
                            patient.setPatientState(pullParser.getText());
                        }
                        break;
                }
                eventType = pullParser.next();
            }
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patient;
    }
}
