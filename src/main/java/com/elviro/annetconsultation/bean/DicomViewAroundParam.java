/*
 * Holds text values that describe a patient, a study, the acquiring device and image display
 * settings such as window width, window center, slice location and thickness, each behind a getter
 * and a setter. Every field except patientPosition starts as an empty string, so a getter called
 * before any setter returns "" rather than null. Values are stored exactly as given, with no
 * parsing or validation. Numeric-looking data such as rows, columns and window values therefore
 * stay as strings, and any conversion happens in the caller.
 */
package com.elviro.annetconsultation.bean;

public class DicomViewAroundParam {

    /**
     * All string fields start as "", so a string getter can only return null after a setter is
     * called with null.
     */
    private String patientName = ""; //病人姓名
    private String patientGender = "";//病人性别
    private String patientBirthDate = "";//病人出生日期
    private String patientAge = "";
    private String studyID = "";//检查号
    private String modality = "";//模态
    private String manufacturer = "";//设备制造商
    private String manufacturerModelName = "";//设备号
    private String institutionName = "";//检查所在医院
    private String studyDate = "";//检查日期
    private String studyTime = "";//检查时间
    private String contentTime = "";//成像时间
    /**
     * Window width and center are kept as text, so a caller that needs numbers must parse them and
     * handle "" when they were never set.
     */
    private String windowWidth = "";//窗宽
    private String windowCenter = "";//窗位
    private String patientId = "";//病人ID
    private String seriesDescription = "";
    private String bodyPartExamined = "";
    private String contentDate = "";
    private String sliceLocation = "";
    /**
     * Slice thickness, like slice location, is stored as given, with no unit or format check.
     */
    private String sliceThickness= "";//层厚
    /**
     * This is the only array field and the only field without an initializer, so
     * getPatientPosition returns null until setPatientPosition is called.
     */
    private String patientPosition[];//病人体位
    /**
     * Rows and columns are strings, not ints, so "" here means unset rather than zero.
     */
    private String rows="";
    private String columns="";

    public String getBodyPartExamined() {
        return bodyPartExamined;
    }

    public String getColumns() {
        return columns;
    }

    public String getContentDate() {
        return contentDate;
    }

    public String getContentTime() {
        return contentTime;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getManufacturerModelName() {
        return manufacturerModelName;
    }

    public String getModality() {
        return modality;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientBirthDate() {
        return patientBirthDate;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    /**
     * Returns the stored array itself, so a caller that writes into its elements changes what this
     * object holds.
     */
    public String[] getPatientPosition() {
        return patientPosition;
    }

    public String getRows() {
        return rows;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public String getSliceLocation() {
        return sliceLocation;
    }

    public String getSliceThickness() {
        return sliceThickness;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public String getStudyID() {
        return studyID;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public String getWindowCenter() {
        return windowCenter;
    }

    public String getWindowWidth() {
        return windowWidth;
    }

    public void setBodyPartExamined(String bodyPartExamined) {
        this.bodyPartExamined = bodyPartExamined;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public void setContentDate(String contentDate) {
        this.contentDate = contentDate;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setManufacturerModelName(String manufacturerModelName) {
        this.manufacturerModelName = manufacturerModelName;
    }

    public void setModality(String modality) {
        this.modality = modality;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientBirthDate(String patientBirthDate) {
        this.patientBirthDate = patientBirthDate;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * Keeps the caller's array reference, not a copy, so later edits to that array show through
     * getPatientPosition.
     */
    public void setPatientPosition(String[] patientPosition) {
        this.patientPosition = patientPosition;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public void setSliceLocation(String sliceLocation) {
        this.sliceLocation = sliceLocation;
    }

    public void setSliceThickness(String sliceThickness) {
        this.sliceThickness = sliceThickness;
    }

    public void setStudyDate(String studyDate) {
        this.studyDate = studyDate;
    }

    public void setStudyID(String studyID) {
        this.studyID = studyID;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public void setWindowCenter(String windowCenter) {
        this.windowCenter = windowCenter;
    }

    public void setWindowWidth(String windowWidth) {
        this.windowWidth = windowWidth;
    }
}
