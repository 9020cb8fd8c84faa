/*
 * Holds one imaging examination record together with the patient's identity fields as strings that
 * default to empty, plus an int selection marker. A record can be built empty and filled through
 * setters, built from the 32 values of the long constructor, or copied from another record. The
 * copy takes every string field including ORGNAME, while the long constructor takes every string
 * field except ORGNAME. compareTo orders records by the text of FEXAM_TIME, so sorting a list runs
 * from the smallest exam time string to the largest. The class is Serializable with a fixed
 * serialVersionUID.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * pacs 列表信息
 */
public class PACSDetailedBean implements Serializable,
        Comparable<PACSDetailedBean> {
    /**
     * Keeping this at 1L while fields are added or removed lets older serialized records still
     * load. A String field missing from such a stream then comes back null, not "", because
     * deserialization does not run the field initializers.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every String field starts as "", so a record from the no-argument constructor returns ""
     * from each getter; only a null passed to a setter or constructor makes a field null.
     */
    private String FEXAMID = "";		//检查id
    private String FIN_DATE = "";
    private String FSUB_DOCTOR_NAME = "";
    private String FSUB_DOCTOR_ID = "";
    private String FSUB_DEPT_NAME = "";
    private String FSUB_DEPT_ID = "";
    private String FEXEC_DOCTOR_NAME = "";
    private String FEXEC_DOCTOR_ID = "";
    private String FEXAM_DEPT_CODE = "";
    private String FEXAM_DEPT = "";		//检查科室
    private String FVERIFY_TIME = "";	// 审核时间
    private String FVERIFY_DOCTOR_NAME = ""; // 审核医生姓名
    private String FVERIFY_DOCTOR_ID = "";
    private String FEXAMDESC = "";		//检查名称
    /**
     * Also the sort key used by compareTo, so the text format stored here decides list order.
     */
    private String FEXAM_TIME = "";		//检查时间
    private String FEXAM_RESULT_CODE = "";
    private String FEXAM_REPORT_DATE = "";
    private String FEXAM_REPORTOR = "";
    private String FEXAM_REPORT_TIME = "";
    private String FEXAM_PART = "";
    private String FEXAM_MODALITY = "";
    private String FEXAM_METHOD = "";
    private String FEXAM_KIND = "";
    private String FEXAM_EMERGENT = "";
    private String FSTATUS = "";
    private String FIMAGE_DESC = "";	//所见
    private String NAME = "";
    private String IDNO = "";
    private String PHONENO = "";
    private String GENDER = "";
    private String AGE = "";
    private String ORGNAME = "";
    private String PATIENT_UID = "";// 患者id
    /**
     * No constructor sets it, so it is 0 until setSelected is called; setSelected stores any int
     * without checking it.
     */
    private int selected = 0;// 0：未选中 1：选中



    /**
     * Leaves every String field "" and selected 0, ready to be filled through the setters.
     */
    public PACSDetailedBean() {
    }

    public String getAGE() {
        return AGE;
    }

    public String getFEXAMDESC() {
        return FEXAMDESC;
    }

    public String getFEXAMID() {
        return FEXAMID;
    }

    public String getFEXAM_DEPT() {
        return FEXAM_DEPT;
    }

    public String getFEXAM_DEPT_CODE() {
        return FEXAM_DEPT_CODE;
    }

    public String getFEXAM_EMERGENT() {
        return FEXAM_EMERGENT;
    }

    public String getFEXAM_KIND() {
        return FEXAM_KIND;
    }

    public String getFEXAM_METHOD() {
        return FEXAM_METHOD;
    }

    public String getFEXAM_MODALITY() {
        return FEXAM_MODALITY;
    }

    public String getFEXAM_PART() {
        return FEXAM_PART;
    }

    public String getFEXAM_REPORTOR() {
        return FEXAM_REPORTOR;
    }

    public String getFEXAM_REPORT_DATE() {
        return FEXAM_REPORT_DATE;
    }

    public String getFEXAM_REPORT_TIME() {
        return FEXAM_REPORT_TIME;
    }

    public String getFEXAM_RESULT_CODE() {
        return FEXAM_RESULT_CODE;
    }

    public String getFEXAM_TIME() {
        return FEXAM_TIME;
    }

    public String getFEXEC_DOCTOR_ID() {
        return FEXEC_DOCTOR_ID;
    }

    public String getFEXEC_DOCTOR_NAME() {
        return FEXEC_DOCTOR_NAME;
    }

    public String getFIMAGE_DESC() {
        return FIMAGE_DESC;
    }

    public String getFIN_DATE() {
        return FIN_DATE;
    }

    public String getFSTATUS() {
        return FSTATUS;
    }

    public String getFSUB_DEPT_ID() {
        return FSUB_DEPT_ID;
    }

    public String getFSUB_DEPT_NAME() {
        return FSUB_DEPT_NAME;
    }

    public String getFSUB_DOCTOR_ID() {
        return FSUB_DOCTOR_ID;
    }

    public String getFSUB_DOCTOR_NAME() {
        return FSUB_DOCTOR_NAME;
    }

    public String getFVERIFY_DOCTOR_ID() {
        return FVERIFY_DOCTOR_ID;
    }

    public String getFVERIFY_DOCTOR_NAME() {
        return FVERIFY_DOCTOR_NAME;
    }

    public String getFVERIFY_TIME() {
        return FVERIFY_TIME;
    }

    public String getGENDER() {
        return GENDER;
    }

    public String getIDNO() {
        return IDNO;
    }

    public String getNAME() {
        return NAME;
    }

    public String getORGNAME() {
        return ORGNAME;
    }

    public String getPATIENT_UID() {
        return PATIENT_UID;
    }

    public String getPHONENO() {
        return PHONENO;
    }

    public int getSelected() {
		return selected;
	}

	/**
	 * Each setter stores its argument as given, null included; a null FEXAM_TIME makes compareTo
	 * throw NullPointerException.
	 */
	public void setAGE(String aGE) {
        AGE = aGE;
    }

    public void setFEXAMDESC(String fEXAMDESC) {
        FEXAMDESC = fEXAMDESC;
    }

    public void setFEXAMID(String fEXAMID) {
        FEXAMID = fEXAMID;
    }

    public void setFEXAM_DEPT(String fEXAM_DEPT) {
        FEXAM_DEPT = fEXAM_DEPT;
    }

    public void setFEXAM_DEPT_CODE(String fEXAM_DEPT_CODE) {
        FEXAM_DEPT_CODE = fEXAM_DEPT_CODE;
    }

    public void setFEXAM_EMERGENT(String fEXAM_EMERGENT) {
        FEXAM_EMERGENT = fEXAM_EMERGENT;
    }

    public void setFEXAM_KIND(String fEXAM_KIND) {
        FEXAM_KIND = fEXAM_KIND;
    }

    public void setFEXAM_METHOD(String fEXAM_METHOD) {
        FEXAM_METHOD = fEXAM_METHOD;
    }

    public void setFEXAM_MODALITY(String fEXAM_MODALITY) {
        FEXAM_MODALITY = fEXAM_MODALITY;
    }

    public void setFEXAM_PART(String fEXAM_PART) {
        FEXAM_PART = fEXAM_PART;
    }

    public void setFEXAM_REPORTOR(String fEXAM_REPORTOR) {
        FEXAM_REPORTOR = fEXAM_REPORTOR;
    }

    public void setFEXAM_REPORT_DATE(String fEXAM_REPORT_DATE) {
        FEXAM_REPORT_DATE = fEXAM_REPORT_DATE;
    }

    public void setFEXAM_REPORT_TIME(String fEXAM_REPORT_TIME) {
        FEXAM_REPORT_TIME = fEXAM_REPORT_TIME;
    }

    public void setFEXAM_RESULT_CODE(String fEXAM_RESULT_CODE) {
        FEXAM_RESULT_CODE = fEXAM_RESULT_CODE;
    }

    public void setFEXAM_TIME(String fEXAM_TIME) {
        FEXAM_TIME = fEXAM_TIME;
    }

    public void setFEXEC_DOCTOR_ID(String fEXEC_DOCTOR_ID) {
        FEXEC_DOCTOR_ID = fEXEC_DOCTOR_ID;
    }

    public void setFEXEC_DOCTOR_NAME(String fEXEC_DOCTOR_NAME) {
        FEXEC_DOCTOR_NAME = fEXEC_DOCTOR_NAME;
    }

    public void setFIMAGE_DESC(String fIMAGE_DESC) {
        FIMAGE_DESC = fIMAGE_DESC;
    }

    public void setFIN_DATE(String fIN_DATE) {
        FIN_DATE = fIN_DATE;
    }

    public void setFSTATUS(String fSTATUS) {
        FSTATUS = fSTATUS;
    }

    public void setFSUB_DEPT_ID(String fSUB_DEPT_ID) {
        FSUB_DEPT_ID = fSUB_DEPT_ID;
    }

    public void setFSUB_DEPT_NAME(String fSUB_DEPT_NAME) {
        FSUB_DEPT_NAME = fSUB_DEPT_NAME;
    }

    public void setFSUB_DOCTOR_ID(String fSUB_DOCTOR_ID) {
        FSUB_DOCTOR_ID = fSUB_DOCTOR_ID;
    }

    public void setFSUB_DOCTOR_NAME(String fSUB_DOCTOR_NAME) {
        FSUB_DOCTOR_NAME = fSUB_DOCTOR_NAME;
    }

    public void setFVERIFY_DOCTOR_ID(String fVERIFY_DOCTOR_ID) {
        FVERIFY_DOCTOR_ID = fVERIFY_DOCTOR_ID;
    }

    public void setFVERIFY_DOCTOR_NAME(String fVERIFY_DOCTOR_NAME) {
        FVERIFY_DOCTOR_NAME = fVERIFY_DOCTOR_NAME;
    }

    public void setFVERIFY_TIME(String fVERIFY_TIME) {
        FVERIFY_TIME = fVERIFY_TIME;
    }

    public void setGENDER(String gENDER) {
        GENDER = gENDER;
    }

    public void setIDNO(String iDNO) {
        IDNO = iDNO;
    }

    public void setNAME(String nAME) {
        NAME = nAME;
    }

    public void setORGNAME(String oRGNAME) {
        ORGNAME = oRGNAME;
    }

    public void setPATIENT_UID(String pATIENT_UID) {
        PATIENT_UID = pATIENT_UID;
    }

    public void setPHONENO(String pHONENO) {
        PHONENO = pHONENO;
    }

    public void setSelected(int selected) {
		this.selected = selected;
	}

	/**
	 * Reads the fields directly and lists all 33 strings and then selected, so the output includes
	 * NAME, IDNO and PHONENO.
	 */
	@Override
    public String toString() {
        return "PACSDetailedBean{" +
                "FEXAMID='" + FEXAMID + '\'' +
                ", FIN_DATE='" + FIN_DATE + '\'' +
                ", FSUB_DOCTOR_NAME='" + FSUB_DOCTOR_NAME + '\'' +
                ", FSUB_DOCTOR_ID='" + FSUB_DOCTOR_ID + '\'' +
                ", FSUB_DEPT_NAME='" + FSUB_DEPT_NAME + '\'' +
                ", FSUB_DEPT_ID='" + FSUB_DEPT_ID + '\'' +
                ", FEXEC_DOCTOR_NAME='" + FEXEC_DOCTOR_NAME + '\'' +
                ", FEXEC_DOCTOR_ID='" + FEXEC_DOCTOR_ID + '\'' +
                ", FEXAM_DEPT_CODE='" + FEXAM_DEPT_CODE + '\'' +
                ", FEXAM_DEPT='" + FEXAM_DEPT + '\'' +
                ", FVERIFY_TIME='" + FVERIFY_TIME + '\'' +
                ", FVERIFY_DOCTOR_NAME='" + FVERIFY_DOCTOR_NAME + '\'' +
                ", FVERIFY_DOCTOR_ID='" + FVERIFY_DOCTOR_ID + '\'' +
                ", FEXAMDESC='" + FEXAMDESC + '\'' +
                ", FEXAM_TIME='" + FEXAM_TIME + '\'' +
                ", FEXAM_RESULT_CODE='" + FEXAM_RESULT_CODE + '\'' +
                ", FEXAM_REPORT_DATE='" + FEXAM_REPORT_DATE + '\'' +
                ", FEXAM_REPORTOR='" + FEXAM_REPORTOR + '\'' +
                ", FEXAM_REPORT_TIME='" + FEXAM_REPORT_TIME + '\'' +
                ", FEXAM_PART='" + FEXAM_PART + '\'' +
                ", FEXAM_MODALITY='" + FEXAM_MODALITY + '\'' +
                ", FEXAM_METHOD='" + FEXAM_METHOD + '\'' +
                ", FEXAM_KIND='" + FEXAM_KIND + '\'' +
                ", FEXAM_EMERGENT='" + FEXAM_EMERGENT + '\'' +
                ", FSTATUS='" + FSTATUS + '\'' +
                ", FIMAGE_DESC='" + FIMAGE_DESC + '\'' +
                ", NAME='" + NAME + '\'' +
                ", IDNO='" + IDNO + '\'' +
                ", PHONENO='" + PHONENO + '\'' +
                ", GENDER='" + GENDER + '\'' +
                ", AGE='" + AGE + '\'' +
                ", ORGNAME='" + ORGNAME + '\'' +
                ", PATIENT_UID='" + PATIENT_UID + '\'' +
                ", selected=" + selected +
                '}';
    }

    /**
     * Uses plain String.compareTo on FEXAM_TIME, character by character. The result matches time
     * order only when every value has the same fixed-width format: "09:00" sorts before "10:00",
     * but "9:00" sorts after "10:00" because '9' is greater than '1'. An empty time sorts first,
     * and a null time on either side throws NullPointerException. Equal times return 0 while
     * equals is not overridden, so a TreeSet or TreeMap keeps only one of two records with the
     * same time.
     */
    @Override
    public int compareTo(PACSDetailedBean another) {
        return getFEXAM_TIME().compareTo(another.getFEXAM_TIME());
    }

    /**
     * Copy constructor. It copies String references one field at a time. selected is
     * not in the copy list, so it keeps its default, 0.
     */
    public PACSDetailedBean(PACSDetailedBean another) {
        // Because String is immutable, sharing references still gives independent records: a later
        // setter call on either one does not change the other.
        this.FEXAMID = another.FEXAMID;
        this.FIN_DATE = another.FIN_DATE;
        this.FSUB_DOCTOR_NAME = another.FSUB_DOCTOR_NAME;
        this.FSUB_DOCTOR_ID = another.FSUB_DOCTOR_ID;
        this.FSUB_DEPT_NAME = another.FSUB_DEPT_NAME;
        this.FSUB_DEPT_ID = another.FSUB_DEPT_ID;
        this.FEXEC_DOCTOR_NAME = another.FEXEC_DOCTOR_NAME;
        this.FEXEC_DOCTOR_ID = another.FEXEC_DOCTOR_ID;
        this.FEXAM_DEPT_CODE = another.FEXAM_DEPT_CODE;
        this.FEXAM_DEPT = another.FEXAM_DEPT;
        this.FVERIFY_TIME = another.FVERIFY_TIME;
        this.FVERIFY_DOCTOR_NAME = another.FVERIFY_DOCTOR_NAME;
        this.FVERIFY_DOCTOR_ID = another.FVERIFY_DOCTOR_ID;
        this.FEXAMDESC = another.FEXAMDESC;
        this.FEXAM_TIME = another.FEXAM_TIME;
        this.FEXAM_RESULT_CODE = another.FEXAM_RESULT_CODE;
        this.FEXAM_REPORT_DATE = another.FEXAM_REPORT_DATE;
        this.FEXAM_REPORTOR = another.FEXAM_REPORTOR;
        this.FEXAM_REPORT_TIME = another.FEXAM_REPORT_TIME;
        this.FEXAM_PART = another.FEXAM_PART;
        this.FEXAM_MODALITY = another.FEXAM_MODALITY;
        this.FEXAM_METHOD = another.FEXAM_METHOD;
        this.FEXAM_KIND = another.FEXAM_KIND;
        this.FEXAM_EMERGENT = another.FEXAM_EMERGENT;
        this.FSTATUS = another.FSTATUS;
        this.FIMAGE_DESC = another.FIMAGE_DESC;
        this.NAME = another.NAME;
        this.IDNO = another.IDNO;
        this.PHONENO = another.PHONENO;
        this.GENDER = another.GENDER;
        this.AGE = another.AGE;
        // ORGNAME is copied here even though the long constructor has no parameter for it, so a
        // copy keeps the source's organisation name.
        this.ORGNAME = another.ORGNAME;
        this.PATIENT_UID = another.PATIENT_UID;
    }

    /**
     * Sets every String field except ORGNAME, which keeps its "" default, and leaves selected 0.
     * Arguments are stored as given, so passing null replaces the "" default with null.
     */
    public PACSDetailedBean(String fEXAMID, String fIN_DATE,
                            String fSUB_DOCTOR_NAME, String fSUB_DOCTOR_ID, String fSUB_DEPT_NAME,
                            String fSUB_DEPT_ID, String fEXEC_DOCTOR_NAME, String fEXEC_DOCTOR_ID,
                            String fEXAM_DEPT_CODE, String fEXAM_DEPT, String fVERIFY_TIME,
                            String fVERIFY_DOCTOR_NAME, String fVERIFY_DOCTOR_ID,
                            String fEXAMDESC, String fEXAM_TIME, String fEXAM_RESULT_CODE,
                            String fEXAM_REPORT_DATE, String fEXAM_REPORTOR,
                            String fEXAM_REPORT_TIME, String fEXAM_PART,
                            String fEXAM_MODALITY, String fEXAM_METHOD, String fEXAM_KIND,
                            String fEXAM_EMERGENT, String fSTATUS, String fIMAGE_DESC,
                            String nAME, String iDNO, String pHONENO, String gENDER,
                            String aGE, String pATIENT_UID) {
        // The field initializers run after this call and before the assignments below, so each
        // assignment overwrites a "" default.
        super();
        FEXAMID = fEXAMID;
        FIN_DATE = fIN_DATE;
        FSUB_DOCTOR_NAME = fSUB_DOCTOR_NAME;
        FSUB_DOCTOR_ID = fSUB_DOCTOR_ID;
        FSUB_DEPT_NAME = fSUB_DEPT_NAME;
        FSUB_DEPT_ID = fSUB_DEPT_ID;
        FEXEC_DOCTOR_NAME = fEXEC_DOCTOR_NAME;
        FEXEC_DOCTOR_ID = fEXEC_DOCTOR_ID;
        FEXAM_DEPT_CODE = fEXAM_DEPT_CODE;
        FEXAM_DEPT = fEXAM_DEPT;
        FVERIFY_TIME = fVERIFY_TIME;
        FVERIFY_DOCTOR_NAME = fVERIFY_DOCTOR_NAME;
        FVERIFY_DOCTOR_ID = fVERIFY_DOCTOR_ID;
        FEXAMDESC = fEXAMDESC;
        FEXAM_TIME = fEXAM_TIME;
        FEXAM_RESULT_CODE = fEXAM_RESULT_CODE;
        FEXAM_REPORT_DATE = fEXAM_REPORT_DATE;
        FEXAM_REPORTOR = fEXAM_REPORTOR;
        FEXAM_REPORT_TIME = fEXAM_REPORT_TIME;
        FEXAM_PART = fEXAM_PART;
        FEXAM_MODALITY = fEXAM_MODALITY;
        FEXAM_METHOD = fEXAM_METHOD;
        FEXAM_KIND = fEXAM_KIND;
        FEXAM_EMERGENT = fEXAM_EMERGENT;
        FSTATUS = fSTATUS;
        FIMAGE_DESC = fIMAGE_DESC;
        NAME = nAME;
        IDNO = iDNO;
        PHONENO = pHONENO;
        GENDER = gENDER;
        AGE = aGE;
        PATIENT_UID = pATIENT_UID;
    }

    /**
     * Static accessor that always returns the constant 1L; serialization reads the field itself,
     * not this method.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
