/*
 * Represents one participant in a consultation, with their identity and their part in it: opinion,
 * attachments, advice, signing, acceptance or refusal, and rating. Gson @Expose marks split the
 * fields into two groups. The identity and status fields are both read from and written to JSON.
 * The opinion, attachment, advice and exam fields, plus isApplicant, are only read, so they never
 * appear in JSON this class produces when Gson is built to honour @Expose. Three constructors fill
 * the identity fields from nothing, from explicit values, or from a league member.
 */
package com.elviro.annetconsultation.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsultationMember implements Serializable{

    /**
     * A fixed ID lets Java serialization keep loading stored copies after compatible field
     * changes; Gson skips static fields by default, so this annotation does not affect JSON.
     */
    @Expose(serialize = false)
    private static final long serialVersionUID = 6987125390944365217L;
    /**
     *************** consultation basic info ******************
     */
    @Expose
    private String userId = "";
    /**
     * Identity fields start as empty strings, so toString and Gson output show "" rather than null
     * until a value is set.
     */
    @Expose
    private String departmentNo = "";
    @Expose
    private String orgName = "";
    @Expose
    private String orgCode = "";
    @Expose
    private String departmentName = "";
    @Expose
    private String role = "";
    @Expose
    private String gender = "";
    @Expose
    private String name = "";
    @Expose
    private String phone = "";
    @Expose
    private String consultationId = "";

    /**
     *************** consultation detail info *****************
     */
    @Expose(serialize = false)
    private String consultationOpinion = "";
    @Expose(serialize = false)
    private String opinionTime = "";
    /**
     * The handwritten and video attachments have no default and stay null until set; Java
     * serialization of this object also needs Attachment and AdviceBean to be Serializable.
     */
    @Expose(serialize = false)
    private Attachment handWrittenAttachment;//手写会诊意见
    @Expose(serialize = false)
    private Attachment videoAttachment;//录像
    /**
     * The three attachment lists start empty, so readers can iterate them without a null check
     * unless a setter has stored null.
     */
    @Expose(serialize = false)
    private ArrayList<Attachment> voiceAttachments = new ArrayList<>();//语音
    @Expose(serialize = false)
    private ArrayList<Attachment> imageAttachments = new ArrayList<>();//图像
    @Expose(serialize = false)
    private ArrayList<Attachment> attachments = new ArrayList<>();
    @Expose(serialize = false)
    private String opinionAttchment = "";
    @Expose(serialize = false)
    private String referralOpinion = "";

    /**
     * Declared as List while the attachment fields are ArrayList, so setDoctorAdvice accepts any
     * List implementation.
     */
    @Expose(serialize = false)
    private List<AdviceBean> doctorAdvice = new ArrayList<>(); //医嘱
    @Expose(serialize = false)
    private String examSight = "";//检查检验意见
    @Expose(serialize = false)
    private String examConclusion = "";//检查检验意见结论集合

    /**
     *************** consultation basic info ****************
     */
    @Expose(serialize = false)
    private String isApplicant = "";
    @Expose
    private String isSigned = "";//是否签字
    @Expose
    private String signTime = "";
    /**
     * Unlike the other status fields this starts at "-1" rather than "", so a member whose
     * acceptance was never set still reads and serializes as "-1".
     */
    @Expose
    private String isAccept = "-1";
    @Expose
    private String refuseReason = "";
    @Expose
    private String refuseTime = "";
    @Expose
    private String score = "";
    @Expose
    private String evaluate = "";
    /**
     * Stays null until set, and Gson omits null fields by default, so this key is absent from
     * produced JSON until an id is assigned.
     */
    @Expose
    private Long consultationMemberId;

    /**
     * Gson uses this constructor when it is present, so the declared defaults remain for any key
     * missing from the JSON being read.
     */
    public ConsultationMember(){}
    /**
     * Fills only the identity fields given; name, phone and consultationId keep their "" defaults,
     * and null arguments are stored as null.
     */
    public ConsultationMember(String userId, String departmentNo, String orgName, String orgCode,
                              String departmentName, String role, String gender) {
        this.userId = userId;
        this.departmentNo = departmentNo;
        this.orgName = orgName;
        this.orgCode = orgCode;
        this.departmentName = departmentName;
        this.role = role;
        this.gender = gender;
    }
    /**
     * Copies a league member's identity for the given consultation, with the department name
     * copied and the job title used as the role. orgCode and departmentNo are forced to "", and
     * phone stays "". A null member throws NullPointerException at the first getter call.
     */
    public ConsultationMember(LeagueMemberBean member,String consultationId){
        this.userId =member.getUserId();
        this.name=member.getName();
        this.orgName=member.getOrgName();
        this.orgCode="";
        this.departmentName=member.getDepartName();
        this.departmentNo="";
        this.role=member.getJobTitle();
        this.gender=member.getGender();
        this.consultationId=consultationId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes this member;
     * the voice, image and doctor-advice getters behave the same way.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public Long getConsultationMemberId() {
        return consultationMemberId;
    }

    public String getConsultationOpinion() {
        return consultationOpinion;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentNo() {
        return departmentNo;
    }

    public List<AdviceBean> getDoctorAdvice() {
        return doctorAdvice;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getExamConclusion() {
        return examConclusion;
    }

    public String getExamSight() {
        return examSight;
    }

    public String getGender() {
        return gender;
    }

    public Attachment getHandWrittenAttachment() {
        return handWrittenAttachment;
    }

    public ArrayList<Attachment> getImageAttachments() {
        return imageAttachments;
    }

    public String getIsAccept() {
        return isAccept;
    }

    public String getIsApplicant() {
        return isApplicant;
    }

    public String getIsSigned() {
        return isSigned;
    }

    public String getName() {
        return name;
    }

    public String getOpinionAttchment() {
        return opinionAttchment;
    }

    public String getOpinionTime() {
        return opinionTime;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPhone() {
        return phone;
    }

    public String getReferralOpinion() {
        return referralOpinion;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public String getRefuseTime() {
        return refuseTime;
    }

    public String getRole() {
        return role;
    }

    public String getScore() {
        return score;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getUserId() {
        return userId;
    }

    public Attachment getVideoAttachment() {
        return videoAttachment;
    }

    public ArrayList<Attachment> getVoiceAttachments() {
        return voiceAttachments;
    }

    /**
     * Replaces the list reference outright. After a null is passed, getAttachments returns null. A
     * list passed in stays shared with the caller.
     */
    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public void setConsultationMemberId(Long consultationMemberId) {
        this.consultationMemberId = consultationMemberId;
    }

    public void setConsultationOpinion(String consultationOpinion) {
        this.consultationOpinion = consultationOpinion;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDepartmentNo(String departmentNo) {
        this.departmentNo = departmentNo;
    }

    public void setDoctorAdvice(List<AdviceBean> doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setExamConclusion(String examConclusion) {
        this.examConclusion = examConclusion;
    }

    public void setExamSight(String examSight) {
        this.examSight = examSight;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHandWrittenAttachment(Attachment handWrittenAttachment) {
        this.handWrittenAttachment = handWrittenAttachment;
    }

    public void setImageAttachments(ArrayList<Attachment> imageAttachments) {
        this.imageAttachments = imageAttachments;
    }

    public void setIsAccept(String isAccept) {
        this.isAccept = isAccept;
    }

    public void setIsApplicant(String isApplicant) {
        this.isApplicant = isApplicant;
    }

    public void setIsSigned(String isSigned) {
        this.isSigned = isSigned;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpinionAttchment(String opinionAttchment) {
        this.opinionAttchment = opinionAttchment;
    }

    public void setOpinionTime(String opinionTime) {
        this.opinionTime = opinionTime;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReferralOpinion(String referralOpinion) {
        this.referralOpinion = referralOpinion;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public void setRefuseTime(String refuseTime) {
        this.refuseTime = refuseTime;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoAttachment(Attachment videoAttachment) {
        this.videoAttachment = videoAttachment;
    }

    public void setVoiceAttachments(ArrayList<Attachment> voiceAttachments) {
        this.voiceAttachments = voiceAttachments;
    }

    /**
     * Prints every field, including those Gson never writes; attachments and advice print through
     * their own toString, and an unset consultationMemberId prints as "null".
     */
    @Override
    public String toString() {
        return "ConsultationMember{" +
                "consultationMemberId=" + consultationMemberId +
                ", userId='" + userId + '\'' +
                ", departmentNo='" + departmentNo + '\'' +
                ", orgName='" + orgName + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", role='" + role + '\'' +
                ", gender='" + gender + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", consultationId='" + consultationId + '\'' +
                ", consultationOpinion='" + consultationOpinion + '\'' +
                ", opinionTime='" + opinionTime + '\'' +
                ", handWrittenAttachment=" + handWrittenAttachment +
                ", videoAttachment=" + videoAttachment +
                ", voiceAttachments=" + voiceAttachments +
                ", imageAttachments=" + imageAttachments +
                ", attachments=" + attachments +
                ", opinionAttchment='" + opinionAttchment + '\'' +
                ", referralOpinion='" + referralOpinion + '\'' +
                ", doctorAdvice=" + doctorAdvice +
                ", examSight='" + examSight + '\'' +
                ", examConclusion='" + examConclusion + '\'' +
                ", isApplicant='" + isApplicant + '\'' +
                ", isSigned='" + isSigned + '\'' +
                ", signTime='" + signTime + '\'' +
                ", isAccept='" + isAccept + '\'' +
                ", refuseReason='" + refuseReason + '\'' +
                ", refuseTime='" + refuseTime + '\'' +
                ", score='" + score + '\'' +
                ", evaluate='" + evaluate + '\'' +
                '}';
    }
}
