/*
 * Holds one consultation or referral record as a serializable bean whose string fields start as ""
 * and whose lists start empty, with state starting at DRAFT_STATE and CONSULTATION_TYPE set to
 * CREATE_CONSULTATION by both constructors. Most accessors only read or write one field, but a few
 * derive values: "1" flags become booleans, cdsVersion is parsed to a double,
 * transConsultationType falls back to referralType, and referral mode comes from
 * transConsultationId or CONSULTATION_TYPE. Several lookups compare against
 * UserSession.getUserId(), either in the members list or in the memberInfo JSON parsed with Gson.
 * Some setters write two fields at once so that paired getters stay in step.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Consultation implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -3676099253309856973L;
    /**
     * State codes are strings stored in state and compared with equals; as strings they do not
     * sort numerically, so compareTo would put "100" before "20".
     */
    public static final String DRAFT_STATE="0";
    public static final String WAIT_PRECONTROL_STATE ="10";
    public static final String REJECT_PRECONTROL_STATE ="15";
    public static final String WAIT_DISTRIBUTE_STATE="20";
    public static final String WAIT_MDT_STATE="25";
    public static final String WAIT_CRETA_STATE="30";
    public static final String WAIT_REPORT_STATE="50";
    public static final String WAIT_AFTERCONTROL_STATE="55";
    public static final String REJECT_AFTERCONTROL_STATE="56";
    public static final String FINISH_STATE="60";
    public static final String PAUSE_STATE="100";

    /**
     * Plain int codes, kept apart from the string state codes above.
     */
    public static final int USER_CONSULTATION = 0;
    public static final int PATIENT_CONSULTATION = 1;

    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * These defaults mean the getters below return "" or false rather than null, unless a setter
     * is later given null.
     */
    private Boolean flag = false;
    private String payStatus = "";
    private String price = "";
    private String isSigned = "";
    private String signTime = "";
    private String groupId = "";
    private String groupName = "";
    private String location = "";

    public String getRgb() {
        return rgb;
    }

    // Intentionally ignores the value; rgb keeps its current value
    public void setRgb(String rgb) {
    }

    /**
     * Only its initializer writes this field here, because setRgb discards its argument; getRgb
     * returns "" unless deserialization restores another value.
     */
    private String rgb = "";

    /**
     * These mode codes reuse the values 0 and 1 that the other int code sets also use, so a bare
     * int does not show which set it belongs to.
     */
    public static final int CONSULTATION_MODE = 0;      //as consultation
    public static final int REFERRAL_MODE = 1;      //as referral
    public static final int MEDICAL_CONSULTATION = 2; //medical consultation
    public static final int MEDICAL_RECORD_MODE = 3; //medical record

    /**
     * Values for CONSULTATION_TYPE; RECEIVE_CONSULTATION (1) alone makes isReferralMode return
     * true even with no transConsultationId.
     */
    public static final int RECEIVE_CONSULTATION = 1;
    public static final int CREATE_CONSULTATION = 0;

    private String name = "";
    private String consultationId = "";
    private String transConsultationId = "";
    private String transConsultationType = "";
    private String userId = "";
    private String transCode = "";
    private String applicant = "";
    private String title = "";
    private String orgCode = "";
    private String orgName = "";
    private String departmentName = "";
    private String departmentNo = "";
    private String applyTime = "";
    private String patientHospital = "";
    private String patientDepartment = "";
    private String patientDeptCode = "";
    private String patientName = "";
    private String patientGender = "";
    private String patientAge = "";
    private String patientBedNo = "";
    private String patientSno = "";
    private String patientNo = "";
    /**
     * Unlike the other patient fields, which default to "", the id type starts as "2".
     */
    private String patientSnoType = "2";
    private String consultationType = "";
    private String appointmentTime = "";
    private String diagnosis = "";
    private String purpose = "";
    /**
     * A new record starts as a draft ("0") until setState or the four-argument constructor
     * replaces it.
     */
    private String state = DRAFT_STATE;
    private String remark = "";
    private String endTime ="";
    private String memberCount = "";
    private String sessionId = "";
    /**
     * Written only by setSelfCreate and read only by toString; getSelfCreate computes its answer
     * from applicant and state without reading this field.
     */
    private Boolean isSelfCreate = false;
    /**
     * Raw JSON text that getSelfInfoInMembers parses into a list of ConsultationMember; it is kept
     * separately from the members list and is not synchronized with it.
     */
    private String memberInfo = "";
    private String attachmentInfo = "";


    /**
     * True only for the exact string "1"; "0", "", any other text and null all give false, so the
     * setter takes a String while the getter returns a boolean.
     */
    public boolean getIsVpn() {
        return "1".equals(isVpn);
    }

    public void setIsVpn(String isVpn) {
        this.isVpn = isVpn;
    }

    public String getOrgIP() {
        return orgIP;
    }

    public void setOrgIP(String orgIP) {
        this.orgIP = orgIP;
    }

    public String getOrgPort() {
        return orgPort;
    }

    public void setOrgPort(String orgPort) {
        this.orgPort = orgPort;
    }

    /**
     * Defaults to "0", so getIsVpn is false until setIsVpn stores "1".
     */
    private String isVpn = "0";
    private String orgIP = "";
    private String orgPort = "";
    private String token = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVpnIp() {
        return vpnIp;
    }

    public void setVpnIp(String vpnIp) {
        this.vpnIp = vpnIp;
    }

    public String getVpnPort() {
        return vpnPort;
    }

    public void setVpnPort(String vpnPort) {
        this.vpnPort = vpnPort;
    }

    public String getVpnUser() {
        return vpnUser;
    }

    public void setVpnUser(String vpnUser) {
        this.vpnUser = vpnUser;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
    }

    private String vpnIp = "";
    private String vpnPort = "";
    private String vpnUser = "";
    private String vpnPassword = "";
    private String cdsVersion = "";
    /**
     * The lists start empty so the loops in getMemberNames, getMemberByUserId and getUserNameById
     * can run without a null check, as long as no setter stores null.
     */
    private ArrayList<ConsultationMember> members = new ArrayList<>();
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private ArrayList<ConsultationCenterBelong> consultationCenterBelongs = new ArrayList<>();
    private ArrayList<ReferralCenterBelong> referralCenterBelongs = new ArrayList<>();
    private ArrayList<AdviceBean> doctorAdvices = new ArrayList<>();

    /**
     * CONSULTATION_TYPE is an instance field despite its constant-style name; the getter and
     * setter keep that name.
     */
    public int getCONSULTATION_TYPE() {
        return CONSULTATION_TYPE;
    }

    public void setCONSULTATION_TYPE(int CONSULTATION_TYPE) {
        this.CONSULTATION_TYPE = CONSULTATION_TYPE;
    }

    /**
     * Holds CREATE_CONSULTATION (0) or RECEIVE_CONSULTATION (1); both constructors set it to
     * CREATE_CONSULTATION, and only setCONSULTATION_TYPE changes it afterwards.
     */
    private int CONSULTATION_TYPE;

    public String getStateText() {
        return stateText;
    }

    public void setStateText(String stateText) {
        this.stateText = stateText;
    }

    private String stateText = "";


    /**
     * Returns Boolean.TRUE only when effective is exactly "1"; the empty default, any other text
     * and null all give false, never null.
     */
    public Boolean getEffective() {
        if("1".equals(effective)){
            return true;
        }
        return false;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }

    public String getInvalidPrompt() {
        return invalidPrompt;
    }

    public void setInvalidPrompt(String invalidPrompt) {
        this.invalidPrompt = invalidPrompt;
    }

    private String effective = "";
    private String invalidPrompt = "";
    /**
     * Stored as text; the Boolean overload of setIgnoreController stores it as "1" or "0".
     */
    private String ignoreController="";

    public String getIgnoreController() {
        return ignoreController;
    }

    public void setIgnoreController(String ignoreController) {
        this.ignoreController = ignoreController;
    }
    /**
     * Converts true to "1" and false to "0"; a null Boolean throws NullPointerException on
     * unboxing, and a bare null literal does not compile because both overloads match it.
     */
    public void setIgnoreController(Boolean ignoreController) {
        if(ignoreController){
            this.ignoreController = "1";
        }else {
            this.ignoreController = "0";
        }
    }



    public String getConsultationEntrance() {
        return consultationEntrance;
    }

    public void setConsultationEntrance(String consultationEntrance) {
        this.consultationEntrance = consultationEntrance;
    }

    private String consultationEntrance = "";

    public String getReferralOrgCode() {
        return referralOrgCode;
    }

    public void setReferralOrgCode(String referralOrgCode) {
        this.referralOrgCode = referralOrgCode;
    }

    public String getReferralOrgName() {
        return referralOrgName;
    }

    public void setReferralOrgName(String referralOrgName) {
        this.referralOrgName = referralOrgName;
    }

    public String getReferralDepartmentName() {
        return referralDepartmentName;
    }

    public void setReferralDepartmentName(String referralDepartmentName) {
        this.referralDepartmentName = referralDepartmentName;
    }

    public String getReferralDepartmentNo() {
        return referralDepartmentNo;
    }

    public void setReferralDepartmentNo(String referralDepartmentNo) {
        this.referralDepartmentNo = referralDepartmentNo;
    }

    public String getReferralUserId() {
        return referralUserId;
    }

    public void setReferralUserId(String referralUserId) {
        this.referralUserId = referralUserId;
    }

    public String getReferralType() {
        return referralType;
    }

    public void setReferralType(String referralType) {
        // Also copies the value into transConsultationType, so getTransConsultationType returns
        // it; a later setTransConsultationType call overrides that copy, while an earlier one is
        // overwritten.
        this.referralType = referralType;
        this.transConsultationType = referralType;
    }

    private String referralOrgCode = "";
    private String referralOrgName = "";
    private String referralDepartmentName = "";
    private String referralDepartmentNo = "";
    private String referralUserId = "";
    private String referralType = "";


    public String getSameScreenRoomNo() {
        return sameScreenRoomNo;
    }

    public void setSameScreenRoomNo(String sameScreenRoomNo) {
        this.sameScreenRoomNo = sameScreenRoomNo;
    }

    public String getSameScreenRoompwd() {
        return sameScreenRoompwd;
    }

    public void setSameScreenRoompwd(String sameScreenRoompwd) {
        this.sameScreenRoompwd = sameScreenRoompwd;
    }

    public int getInSameScreen() {
        return inSameScreen;
    }

    public void setInSameScreen(int inSameScreen) {
        this.inSameScreen = inSameScreen;
    }

    private String sameScreenRoomNo = "";
    private String sameScreenRoompwd = "";
    /**
     * Int flag with default 0; no shown code gives meaning to particular values.
     */
    private int inSameScreen;

    public int getConsultationNewNums() {
        return consultationNewNums;
    }

    public void setConsultationNewNums(int consultationNewNums) {
        this.consultationNewNums = consultationNewNums;
    }

    /**
     * Count kept on the bean, default 0; nothing here changes it besides its setter.
     */
    private int consultationNewNums = 0;


    /**
     * Scans members in order and returns the first member whose user id equals the argument, or
     * null when none does; because equals is called on the argument, a null userId throws once the
     * list has any entry.
     */
    public ConsultationMember getMemberByUserId(String userId) {
        for (ConsultationMember member : members) {
            if (userId.equals(member.getUserId())) {
                return member;
            }
        }
        return null;
    }

    /**
     * Returns name, the same value getName returns and the one getMemberNames puts first.
     */
    public String getApplicantUserName() {
        return this.name;
    }

    /**
     * Returns userId rather than the applicant field; setApplicant and setUserId both write the
     * two fields together, so they agree after either call.
     */
    public String getApplicant() {
        return this.userId;
    }

    public String getApplyTime() {
        return this.applyTime;
    }

    public String getAppointmentTime() {
        return this.appointmentTime;
    }

    public String getAttachmentInfo() {
        return attachmentInfo;
    }

    public ArrayList<Attachment> getAttachments() {
        return this.attachments;
    }

    /**
     * The setter stores the raw string and this getter converts it on each call through
     * StringUtils.parseDoubleOrZero, so "2.1" comes back as 2.1.
     */
    public double getCdsVersion() {
        return StringUtils.parseDoubleOrZero(this.cdsVersion);
    }

    public ArrayList<ConsultationCenterBelong> getConsultationCenterBelongs() {
        return this.consultationCenterBelongs;
    }

    public ArrayList<ReferralCenterBelong> getReferralCenterBelongs() {
        return this.referralCenterBelongs;
    }

    public ArrayList<AdviceBean> getDoctorAdvices() {
        return this.doctorAdvices;
    }

    public String getConsultationId() {
        return this.consultationId;
    }

    public String getConsultationType() {
        return this.consultationType;
    }

    public String getDepartmentName() {
        return this.departmentName;
    }

    public String getDepartmentNo() {
        return this.departmentNo;
    }

    public String getDiagnosis() {
        return this.diagnosis;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getMemberCount() {
        return this.memberCount;
    }

    public String getMemberInfo() {
        return this.memberInfo;
    }

    /**
     * Applicant name followed by the member names, joined with "、"
     */
    public String getMemberNames() {
        // Works on the live members list, so the result shows any changes made to it through
        // getMembers.
        ArrayList<ConsultationMember> members = this.getMembers();
        String applicant = this.getApplicantUserName();
        List<String> names = new ArrayList();
        // The applicant comes first even when name is "", which then gives a leading separator,
        // e.g. name "" with one member "B" gives "、B".
        names.add(applicant);
        for (ConsultationMember member : members) {
            names.add(member.getName());
        }
        if (names.size() < 1) {
            Logger.logClassMessage(Consultation.class, "members == null || members.size() < 1");
            return "";
        }
        String userList = "";
        // Adds the separator after every name except the last; with name "A" and members "B" and
        // "C" the result is "A、B、C", and with no members it is just "A".
        for (int i = 0; i < names.size(); i++) {
            if (i == names.size() - 1) {
                userList += names.get(i);
            } else {
                userList += names.get(i) + "、";
            }
        }
        return userList;
    }

    public ArrayList<ConsultationMember> getMembers() {
        return this.members;
    }

    public String getName() {
        return this.name;
    }

    public String getOrgCode() {
        return this.orgCode;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public String getPatientAge() {
        return this.patientAge;
    }

    public String getPatientBedNo() {
        return this.patientBedNo;
    }

    public String getPatientDepartment() {
        return this.patientDepartment;
    }

    public String getPatientDeptCode() {
        return this.patientDeptCode;
    }

    public String getPatientGender() {
        return this.patientGender;
    }

    public String getPatientHospital() {
        return this.patientHospital;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public String getPatientNo() {
        return this.patientNo;
    }

    public String getPatientSno() {
        return this.patientSno;
    }

    public String getPatientSnoType() {
        return this.patientSnoType;
    }

    public String getPurpose() {
        return this.purpose;
    }

    public String getRemark() {
        return this.remark;
    }

    /**
     * True only when the session user is the applicant (userId) and the state is FINISH_STATE
     * ("60"); an applicant whose record is still in another state gets false.
     */
    public Boolean getSelfCreate() {
        String applicant = this.getApplicant();
        if (UserSession.getUserId().equals(applicant)) {
            if (Consultation.FINISH_STATE.equals(getState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在会人员中获取自己的相关信息
     */
    public ConsultationMember getSelfInfoInMembers() {
        // Parses memberInfo again on every call, so the members it returns are new objects from
        // Gson and not the entries of the members list; changing them does not change this bean.
        List<ConsultationMember> members = null;
        Gson gson = new Gson();
        try {
            members = gson.fromJson(this.getMemberInfo(), new TypeToken<List<ConsultationMember>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is caught here and only printed, so members stays null and the method
            // returns null as if there were no match.
            e.printStackTrace();
        }
        if (members == null) {
            return null;
        }
        int size = members.size();

        ArrayList<ConsultationMember> result = new ArrayList<ConsultationMember>();
        for (int i = 0 ; i <size; i++){
            // Returns the first parsed member whose user id equals the session user; a parsed
            // member with no userId throws NullPointerException when it is reached.
            if (members.get(i).getUserId().equals(UserSession.getUserId())){
                return members.get(i);
            }
        }
        return null;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getState() {
        return this.state;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTransCode() {
        return this.transCode;
    }

    public String getTransConsultationId() {
        return this.transConsultationId;
    }

    public String getTransConsultationType() {
        // When transConsultationType is empty, the referral type is used; e.g.
        // transConsultationType "" with referralType "2" returns "2".
        if (StringUtils.isEmpty(this.transConsultationType)) {
            return this.referralType;
        }
        return this.transConsultationType;
    }

    public String getUserId() {
        return this.userId;
    }


    /**
     * True when transConsultationId is non-empty or CONSULTATION_TYPE is RECEIVE_CONSULTATION;
     * e.g. id "" with type 0 gives false, id "" with type 1 gives true, and id "X" with type 0
     * gives true.
     */
    public boolean isReferralMode() {
        boolean b = !StringUtils.isEmpty(transConsultationId);
        if (CONSULTATION_TYPE == RECEIVE_CONSULTATION) {
            b = true;
        }
        return b;
    }

    public void setApplicant(String applicant) {
        // Writes both userId and applicant so that getApplicant, getSelfCreate and
        // getUserNameById, which read either field, see the same user.
        this.userId = applicant;
        this.applicant = applicant;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public void setAttachmentInfo(String attachmentInfo) {
        this.attachmentInfo = attachmentInfo;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getAttachments; the same holds for the other list setters below.
        this.attachments = attachments;
    }

    public void setCdsVersion(String cdsVersion) {
        this.cdsVersion = cdsVersion;
    }

    public void setConsultationCenterBelongs(ArrayList<ConsultationCenterBelong> consultationCenterBelongs) {
        this.consultationCenterBelongs = consultationCenterBelongs;
    }

    public void setReferralCenterBelongs(ArrayList<ReferralCenterBelong> referralCenterBelongs) {
        this.referralCenterBelongs = referralCenterBelongs;
    }

    public void setDoctorAdvices(ArrayList<AdviceBean> doctorAdvices) {
        this.doctorAdvices = doctorAdvices;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setConsultationType(String consultationType) {
        this.consultationType = consultationType;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setMembers(ArrayList<ConsultationMember> members) {
        // This list is the one getMemberNames, getMemberByUserId and getUserNameById iterate;
        // storing null here makes those calls throw NullPointerException.
        this.members = members;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientBedNo(String patientBedNo) {
        this.patientBedNo = patientBedNo;
    }

    public void setPatientDepartment(String patientDepartment) {
        this.patientDepartment = patientDepartment;
    }

    public void setPatientDeptCode(String patientDeptCode) {
        this.patientDeptCode = patientDeptCode;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientHospital(String patientHospital) {
        this.patientHospital = patientHospital;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientNo(String patientNo) {
        this.patientNo = patientNo;
    }

    public void setPatientSno(String patientSno) {
        this.patientSno = patientSno;
    }

    public void setPatientSnoType(String patientSnoType) {
        this.patientSnoType = patientSnoType;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSelfCreate(Boolean isSelfCreate) {
        // Changes only the isSelfCreate field that toString prints; getSelfCreate ignores it and
        // keeps computing from applicant and state.
        this.isSelfCreate = isSelfCreate;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setState(String state) {
        // Stores any string without checking it against the state constants, so getSelfCreate
        // matches only if the exact text "60" is given.
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransConsultationId(String transConsultationId) {
        this.transConsultationId = transConsultationId;
    }

    public void setTransConsultationType(String transConsultationType) {
        this.transConsultationType = transConsultationType;
    }

    public void setUserId(String userId) {
        // Same pair of writes as setApplicant, so either setter keeps userId and applicant equal.
        this.userId = userId;
        this.applicant = userId;
    }

    /**
     * 某用户在会诊中的名称
     */
    public String getUserNameById(String userId) {
        // Returns a member's name on the first user id match; otherwise it returns name when the
        // id equals userId or applicant, and "" for anyone else. E.g. with no matching member and
        // id equal to userId, the result is name.
        String result = "";
        int size = getMembers().size();
        for (int i = 0; i < size; i++) {
            if (members.get(i).getUserId().equals(userId)) {
                return members.get(i).getName();
            }
        }
        if (StringUtils.isEmpty(result)) {
            // If no member matched and the argument is null, userId.equals throws
            // NullPointerException here; a member with a null user id throws earlier, in the loop.
            result = userId.equals(this.userId) || userId.equals(this.applicant) ? name : "";
        }
        return result;
    }

    public Consultation() {
        // Fixes the direction as created here; isReferralMode then depends only on
        // transConsultationId until setCONSULTATION_TYPE is called.
        this.CONSULTATION_TYPE = CREATE_CONSULTATION;
    }

    /**
     * Sets only these four fields and the type; every other field keeps its initializer, including
     * state-independent defaults such as patientSnoType "2".
     */
    public Consultation(String state, String purpose, String memberCount, String applyTime) {
        this.CONSULTATION_TYPE = CREATE_CONSULTATION;
        this.state = state;
        this.purpose = purpose;
        this.memberCount = memberCount;
        this.applyTime = applyTime;
    }


    /**
     * Prints every field; strings are wrapped in single quotes, Boolean and int values are not,
     * and the lists are printed through their elements' own toString methods.
     */
    @Override
    public String toString() {
        return "Consultation{" +
                "CONSULTATION_TYPE=" + CONSULTATION_TYPE +
                ", name='" + name + '\'' +
                ", consultationId='" + consultationId + '\'' +
                ", transConsultationId='" + transConsultationId + '\'' +
                ", transConsultationType='" + transConsultationType + '\'' +
                ", userId='" + userId + '\'' +
                ", transCode='" + transCode + '\'' +
                ", applicant='" + applicant + '\'' +
                ", title='" + title + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", orgName='" + orgName + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", departmentNo='" + departmentNo + '\'' +
                ", applyTime='" + applyTime + '\'' +
                ", patientHospital='" + patientHospital + '\'' +
                ", patientDepartment='" + patientDepartment + '\'' +
                ", patientDeptCode='" + patientDeptCode + '\'' +
                ", patientName='" + patientName + '\'' +
                ", patientGender='" + patientGender + '\'' +
                ", patientAge='" + patientAge + '\'' +
                ", patientBedNo='" + patientBedNo + '\'' +
                ", patientSno='" + patientSno + '\'' +
                ", patientNo='" + patientNo + '\'' +
                ", patientSnoType='" + patientSnoType + '\'' +
                ", consultationType='" + consultationType + '\'' +
                ", appointmentTime='" + appointmentTime + '\'' +
                ", diagnosis='" + diagnosis + '\'' +
                ", purpose='" + purpose + '\'' +
                ", state='" + state + '\'' +
                ", remark='" + remark + '\'' +
                ", endTime='" + endTime + '\'' +
                ", memberCount='" + memberCount + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", isSelfCreate=" + isSelfCreate +
                ", memberInfo='" + memberInfo + '\'' +
                ", attachmentInfo='" + attachmentInfo + '\'' +
                ", isVpn='" + isVpn + '\'' +
                ", orgIP='" + orgIP + '\'' +
                ", orgPort='" + orgPort + '\'' +
                ", token='" + token + '\'' +
                ", vpnIp='" + vpnIp + '\'' +
                ", vpnPort='" + vpnPort + '\'' +
                ", vpnUser='" + vpnUser + '\'' +
                ", vpnPassword='" + vpnPassword + '\'' +
                ", cdsVersion='" + cdsVersion + '\'' +
                ", members=" + members +
                ", attachments=" + attachments +
                ", consultationCenterBelongs=" + consultationCenterBelongs +
                ", referralCenterBelongs=" + referralCenterBelongs +
                ", doctorAdvices=" + doctorAdvices +
                ", stateText='" + stateText + '\'' +
                ", effective='" + effective + '\'' +
                ", invalidPrompt='" + invalidPrompt + '\'' +
                ", rgb='" + rgb + '\'' +
                ", ignoreController='" + ignoreController + '\'' +
                ", consultationEntrance='" + consultationEntrance + '\'' +
                ", referralOrgCode='" + referralOrgCode + '\'' +
                ", referralOrgName='" + referralOrgName + '\'' +
                ", referralDepartmentName='" + referralDepartmentName + '\'' +
                ", referralDepartmentNo='" + referralDepartmentNo + '\'' +
                ", referralUserId='" + referralUserId + '\'' +
                ", referralType='" + referralType + '\'' +
                ", sameScreenRoomNo='" + sameScreenRoomNo + '\'' +
                ", sameScreenRoompwd='" + sameScreenRoompwd + '\'' +
                ", inSameScreen=" + inSameScreen +
                ", consultationNewNums=" + consultationNewNums +
                ", flag=" + flag +
                ", payStatus='" + payStatus + '\'' +
                ", price='" + price + '\'' +
                ", isSigned='" + isSigned + '\'' +
                ", signTime='" + signTime + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", location='" + location + '\'' +
                '}';
    }

}
