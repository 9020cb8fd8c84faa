/*
 * Carries one surgery application as a flat, mutable bean. Every field starts null and is filled
 * either one at a time through its setter or, for the patient fields, by initPatientInfo from a
 * PatientBean. No setter checks or converts its value, so codes, flags and dates reach callers
 * exactly as stored. Gson can read or write the object using the field names as keys, except
 * anesthesiaMethod, whose key comes from its @SerializedName annotation. Any setter meant to
 * override patient number, name or department must run after initPatientInfo, because
 * initPatientInfo overwrites those three unconditionally.
 */
package com.elviro.annetconsultation.bean.commit;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description:手术申请主体
 */
public class MetOpsApply {

    /**
     * The nurse fields (acco_nurse, prep_nurse, wash_nurse) are Long, while doctor fields such as
     * anes_docd and ops_docd are String codes. A boxed Long stays null until set, and unboxing a
     * null from its getter throws NullPointerException.
     */
    private Long acco_nurse;//陪台护士
    private String ane_note;//麻醉医生备注
    private String anes_docd;//麻醉医生
    private String anes_type;
    private String anes_way;//麻醉方式编码

    @SerializedName("麻醉方式")
    private String anesthesiaMethod;//麻醉方式名称

    private String anti_hiv;
    private String anti_hiv1_2;
    /**
     * Date fields such as apply_date are stored by reference: the setter keeps the caller's object
     * and the getter hands it back, so changing that Date afterwards changes this bean too.
     */
    private Date apply_date;
    private String apply_docd;
    private String apply_dpcd;
    private String apply_note;//术前诊断补充
    private Date appr_date;
    private String appr_docd;
    private String appr_note;

    private String arrange_note;//手术通知单注意事项

    /**
     * Besides setBirthday, initPatientInfo writes this field with a date-only value parsed from
     * the patient's birthday string. It leaves the field untouched when that string cannot be
     * parsed.
     */
    private Date birthday;
    private String blood_code;
    /**
     * Boxed Double, so null (not set) stays distinct from 0.0. blood_unit and blood_type sit
     * beside it as separate strings, and nothing here ties them to the number.
     */
    private Double blood_num;
    private String blood_type;
    private String blood_unit;
    private String clinic_code;
    private String console_code;
    private String console_type;
    private String degree;

    /**
     * initPatientInfo copies the patient's department number here every time it runs, even when
     * that number is null, replacing any earlier value.
     */
    private String dept_code;//患者所属科室id
    private String diagnose;//术前诊断

    private String displanagainflag;
    private String doc_dpcd;
    private String doc_phone;
    /**
     * duration is a Double while lasttime is a String; neither is parsed or checked, so their
     * format is whatever the caller sets.
     */
    private Double duration;

    private String eneity;
    private String exec_dept;
    private String execstatus;
    private String folk;
    private String folk_comment;
    private String gui_docd;
    private String hbsag;
    private Long helper_num;
    private String inci_type;

    private String isneedacco;
    private String isneedprep;
    private String isolation;
    private String lasttime;
    private String name;

    private String oper_code;//主刀医生
    private Date oper_date;
    private String operationno;
    private String ops_docd;
    private String ops_kind;
    private String ops_note;

    /**
     * pasource is written by initPatientInfo only when StringUtils.isEmpty does not report the
     * patient's treat type as empty, so an earlier value survives an empty type.
     */
    private String pasource;
    /**
     * initPatientInfo overwrites patient_no and name unconditionally, so a null from the
     * PatientBean clears a value set earlier.
     */
    private String patient_no;
    private String position;
    private Date pre_date;
    private Long prep_nurse;
    /**
     * prepay_cost is a binary Double, so decimal amounts such as 0.1 are held approximately and
     * sums of them can show small rounding differences.
     */
    private Double prepay_cost;
    private Date recept_date;
    private String rela_code;
    private String room_id;//手术房间编码

    private String screenup;
    /**
     * sex_code receives "M" or "F" from initPatientInfo, but setSex_code itself accepts any
     * string.
     */
    private String sex_code;
    private String sick_room;
    private String tp;
    private String unite_no;
    private Long wash_nurse;
    /**
     * The yn* flags are plain Strings with no allowed values enforced here; whatever the caller or
     * JSON supplies is kept as is.
     */
    private String ynanesth;
    private String ynchange;
    private String ynfinished;
    private String yngerm;
    private String ynheavy;
    private String ynspecial;
    private String ynunite;
    private String ynurgent;
    private String ynvalid;

    public Long getAcco_nurse() {
        return acco_nurse;
    }

    public String getAne_note() {
        return ane_note;
    }

    public String getAnes_docd() {
        return anes_docd;
    }

    public String getAnes_type() {
        return anes_type;
    }

    public String getAnes_way() {
        return anes_way;
    }

    public String getAnesthesiaMethod() {
        return anesthesiaMethod;
    }

    public String getAnti_hiv() {
        return anti_hiv;
    }

    public String getAnti_hiv1_2() {
        return anti_hiv1_2;
    }

    public Date getApply_date() {
        return apply_date;
    }

    public String getApply_docd() {
        return apply_docd;
    }

    public String getApply_dpcd() {
        return apply_dpcd;
    }

    public String getApply_note() {
        return apply_note;
    }

    public Date getAppr_date() {
        return appr_date;
    }

    public String getAppr_docd() {
        return appr_docd;
    }

    public String getAppr_note() {
        return appr_note;
    }

    public String getArrange_note() {
        return arrange_note;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getBlood_code() {
        return blood_code;
    }

    public Double getBlood_num() {
        return blood_num;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public String getBlood_unit() {
        return blood_unit;
    }

    public String getClinic_code() {
        return clinic_code;
    }

    public String getConsole_code() {
        return console_code;
    }

    public String getConsole_type() {
        return console_type;
    }

    public String getDegree() {
        return degree;
    }

    public String getDept_code() {
        return dept_code;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public String getDisplanagainflag() {
        return displanagainflag;
    }

    public String getDoc_dpcd() {
        return doc_dpcd;
    }

    public String getDoc_phone() {
        return doc_phone;
    }

    public Double getDuration() {
        return duration;
    }

    public String getEneity() {
        return eneity;
    }

    public String getExec_dept() {
        return exec_dept;
    }

    public String getExecstatus() {
        return execstatus;
    }

    public String getFolk() {
        return folk;
    }

    public String getFolk_comment() {
        return folk_comment;
    }

    public String getGui_docd() {
        return gui_docd;
    }

    public String getHbsag() {
        return hbsag;
    }

    public Long getHelper_num() {
        return helper_num;
    }

    public String getInci_type() {
        return inci_type;
    }

    public String getIsneedacco() {
        return isneedacco;
    }

    public String getIsneedprep() {
        return isneedprep;
    }

    public String getIsolation() {
        return isolation;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getName() {
        return name;
    }

    public String getOper_code() {
        return oper_code;
    }

    public Date getOper_date() {
        return oper_date;
    }

    public String getOperationno() {
        return operationno;
    }

    public String getOps_docd() {
        return ops_docd;
    }

    public String getOps_kind() {
        return ops_kind;
    }

    public String getOps_note() {
        return ops_note;
    }

    public String getPasource() {
        return pasource;
    }

    public String getPatient_no() {
        return patient_no;
    }

    public String getPosition() {
        return position;
    }

    public Date getPre_date() {
        return pre_date;
    }

    public Long getPrep_nurse() {
        return prep_nurse;
    }

    public Double getPrepay_cost() {
        return prepay_cost;
    }

    public Date getRecept_date() {
        return recept_date;
    }

    public String getRela_code() {
        return rela_code;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getScreenup() {
        return screenup;
    }

    public String getSex_code() {
        return sex_code;
    }

    public String getSick_room() {
        return sick_room;
    }

    public String getTp() {
        return tp;
    }

    public String getUnite_no() {
        return unite_no;
    }

    public Long getWash_nurse() {
        return wash_nurse;
    }

    public String getYnanesth() {
        return ynanesth;
    }

    public String getYnchange() {
        return ynchange;
    }

    public String getYnfinished() {
        return ynfinished;
    }

    public String getYngerm() {
        return yngerm;
    }

    public String getYnheavy() {
        return ynheavy;
    }

    public String getYnspecial() {
        return ynspecial;
    }

    public String getYnunite() {
        return ynunite;
    }

    public String getYnurgent() {
        return ynurgent;
    }

    public String getYnvalid() {
        return ynvalid;
    }

    /**
     * Copies patient identity into this application in a set order: patient number, source, name,
     * sex code, birthday, department. Fields copied unconditionally (patient_no, name, dept_code)
     * always take the bean's value, null included; the others change only on usable input. Calling
     * it a second time with another patient can therefore leave the first patient's sex code,
     * source or birthday in place; for example, an earlier "F" stays when the new gender is "2".
     * No other field is touched.
     */
    public void initPatientInfo(PatientBean bean) {
        // A null bean returns before any assignment, leaving every field exactly as it was.
        if (bean == null) {
            return;
        }
        //患者编号
        setPatient_no(bean.getPatientNo());
        //患者类型
        String treatType = bean.getTreatType();
        if (!StringUtils.isEmpty(treatType)) {
            setPasource(treatType);
        }
        //患者姓名
        setName(bean.getPatientName());
        //患者性别
        String gender = bean.getGender();
        // The literal-first equals calls cannot throw on a null gender. Null, or any value other
        // than "0" and "1", matches neither branch, and sex_code keeps its previous value.
        if ("0".equals(gender)) {
            setSex_code("M");
        } else if ("1".equals(gender)) {
            setSex_code("F");
        }

        //出生日期
        String birthday = bean.getBirthday();
        // A new SimpleDateFormat on each call avoids sharing one between threads, since
        // SimpleDateFormat keeps parse state and is not thread-safe. It is lenient by default, so
        // an out-of-range value such as "1980-13-01" rolls over to January 1981 rather than
        // failing. parse also reads only the leading matching text, so "1980-05-07 10:30" yields 7
        // May 1980.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A birthday such as "1980-05-07" parses to midnight local time. A string that does
            // not match the pattern throws ParseException, and a null string NullPointerException;
            // either is logged, and birthday stays unchanged.
            Date date = format.parse(birthday);
            // The deprecated getters and constructor share the same offsets: year minus 1900 and a
            // zero-based month. For 1980-05-07, getYear() is 80, getMonth() is 4 and getDate() is
            // 7, and new Date(80, 4, 7) is 7 May 1980 at local midnight; any time-of-day part of
            // the parsed value is dropped.
            setBirthday(new Date(date.getYear(), date.getMonth(), date.getDate()));
        } catch (ParseException | NullPointerException e) {
            // The exception is only printed, not rethrown. The method goes on to set dept_code,
            // and the caller gets no signal that the birthday was skipped.
            e.printStackTrace();
        }

        //患者所属科室id
        setDept_code(bean.getDeptNo());
    }

    public void setAcco_nurse(Long acco_nurse) {
        this.acco_nurse = acco_nurse;
    }

    public void setAne_note(String ane_note) {
        this.ane_note = ane_note;
    }

    public void setAnes_docd(String anes_docd) {
        this.anes_docd = anes_docd;
    }

    public void setAnes_type(String anes_type) {
        this.anes_type = anes_type;
    }

    public void setAnes_way(String anes_way) {
        this.anes_way = anes_way;
    }

    public void setAnesthesiaMethod(String anesthesiaMethod) {
        this.anesthesiaMethod = anesthesiaMethod;
    }

    public void setAnti_hiv(String anti_hiv) {
        this.anti_hiv = anti_hiv;
    }

    public void setAnti_hiv1_2(String anti_hiv1_2) {
        this.anti_hiv1_2 = anti_hiv1_2;
    }

    public void setApply_date(Date apply_date) {
        this.apply_date = apply_date;
    }

    public void setApply_docd(String apply_docd) {
        this.apply_docd = apply_docd;
    }

    public void setApply_dpcd(String apply_dpcd) {
        this.apply_dpcd = apply_dpcd;
    }

    public void setApply_note(String apply_note) {
        this.apply_note = apply_note;
    }

    public void setAppr_date(Date appr_date) {
        this.appr_date = appr_date;
    }

    public void setAppr_docd(String appr_docd) {
        this.appr_docd = appr_docd;
    }

    public void setAppr_note(String appr_note) {
        this.appr_note = appr_note;
    }

    public void setArrange_note(String arrange_note) {
        this.arrange_note = arrange_note;
    }

    /**
     * initPatientInfo calls this with a freshly built Date, so a birthday set that way is not
     * shared with the PatientBean; a Date passed here directly is kept by reference.
     */
    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setBlood_code(String blood_code) {
        this.blood_code = blood_code;
    }

    public void setBlood_num(Double blood_num) {
        this.blood_num = blood_num;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public void setBlood_unit(String blood_unit) {
        this.blood_unit = blood_unit;
    }

    public void setClinic_code(String clinic_code) {
        this.clinic_code = clinic_code;
    }

    public void setConsole_code(String console_code) {
        this.console_code = console_code;
    }

    public void setConsole_type(String console_type) {
        this.console_type = console_type;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    /**
     * Also called at the end of initPatientInfo, after the birthday step, so it runs whether or
     * not the birthday parsed.
     */
    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public void setDisplanagainflag(String displanagainflag) {
        this.displanagainflag = displanagainflag;
    }

    public void setDoc_dpcd(String doc_dpcd) {
        this.doc_dpcd = doc_dpcd;
    }

    public void setDoc_phone(String doc_phone) {
        this.doc_phone = doc_phone;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setEneity(String eneity) {
        this.eneity = eneity;
    }

    public void setExec_dept(String exec_dept) {
        this.exec_dept = exec_dept;
    }

    public void setExecstatus(String execstatus) {
        this.execstatus = execstatus;
    }

    public void setFolk(String folk) {
        this.folk = folk;
    }

    public void setFolk_comment(String folk_comment) {
        this.folk_comment = folk_comment;
    }

    public void setGui_docd(String gui_docd) {
        this.gui_docd = gui_docd;
    }

    public void setHbsag(String hbsag) {
        this.hbsag = hbsag;
    }

    public void setHelper_num(Long helper_num) {
        this.helper_num = helper_num;
    }

    public void setInci_type(String inci_type) {
        this.inci_type = inci_type;
    }

    public void setIsneedacco(String isneedacco) {
        this.isneedacco = isneedacco;
    }

    public void setIsneedprep(String isneedprep) {
        this.isneedprep = isneedprep;
    }

    public void setIsolation(String isolation) {
        this.isolation = isolation;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setOperationno(String operationno) {
        this.operationno = operationno;
    }

    public void setOps_docd(String ops_docd) {
        this.ops_docd = ops_docd;
    }

    public void setOps_kind(String ops_kind) {
        this.ops_kind = ops_kind;
    }

    public void setOps_note(String ops_note) {
        this.ops_note = ops_note;
    }

    /**
     * initPatientInfo calls this only for a non-empty treat type; direct callers may pass null or
     * an empty string and it is stored.
     */
    public void setPasource(String pasource) {
        this.pasource = pasource;
    }

    public void setPatient_no(String patient_no) {
        this.patient_no = patient_no;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPre_date(Date pre_date) {
        this.pre_date = pre_date;
    }

    public void setPrep_nurse(Long prep_nurse) {
        this.prep_nurse = prep_nurse;
    }

    public void setPrepay_cost(Double prepay_cost) {
        this.prepay_cost = prepay_cost;
    }

    public void setRecept_date(Date recept_date) {
        this.recept_date = recept_date;
    }

    public void setRela_code(String rela_code) {
        this.rela_code = rela_code;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setScreenup(String screenup) {
        this.screenup = screenup;
    }

    /**
     * Accepts any string; only initPatientInfo limits itself to "M" and "F".
     */
    public void setSex_code(String sex_code) {
        this.sex_code = sex_code;
    }

    public void setSick_room(String sick_room) {
        this.sick_room = sick_room;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setUnite_no(String unite_no) {
        this.unite_no = unite_no;
    }

    public void setWash_nurse(Long wash_nurse) {
        this.wash_nurse = wash_nurse;
    }

    public void setYnanesth(String ynanesth) {
        this.ynanesth = ynanesth;
    }

    public void setYnchange(String ynchange) {
        this.ynchange = ynchange;
    }

    public void setYnfinished(String ynfinished) {
        this.ynfinished = ynfinished;
    }

    public void setYngerm(String yngerm) {
        this.yngerm = yngerm;
    }

    public void setYnheavy(String ynheavy) {
        this.ynheavy = ynheavy;
    }

    public void setYnspecial(String ynspecial) {
        this.ynspecial = ynspecial;
    }

    public void setYnunite(String ynunite) {
        this.ynunite = ynunite;
    }

    public void setYnurgent(String ynurgent) {
        this.ynurgent = ynurgent;
    }

    /**
     * Like the other yn* setters, stores the string unchanged. Nothing in this class reads these
     * flags beyond their getters, so their meaning rests with whoever consumes the bean.
     */
    public void setYnvalid(String ynvalid) {
        this.ynvalid = ynvalid;
    }
}
