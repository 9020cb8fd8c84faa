/*
 * Carries one patient's personal, contact and visit-count details as plain String fields, each
 * starting as "" so getters on a fresh object return empty text rather than null. Objects are
 * built either empty and then filled through setters, or through one of two positional
 * constructors that fill the first twenty fields, or those twenty plus sno. balance is set only by
 * its setter. Nothing is parsed or validated, counts and dates included, and toString renders the
 * whole record as one line.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

/**
 * 就诊人信息实体类
 *
 */
public class PatientInfoBean implements Serializable {
    /**
     * Fixed so that serialized objects stay readable across builds while the fields stay
     * compatible; without it the JVM derives an id from the class shape, and an added field would
     * make older serialized objects fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5701182609183791366L;
    /**
     * The "" default only holds until a setter or constructor runs; both store whatever they
     * receive, so passing null makes the matching getter return null.
     */
    private String name = "";//姓名
    private String sex = "";//性别
    private String birthday = "";//出生日期
    private String nation = "";//民族
    private String country = "";//国籍
    private String marriage = "";//婚姻
    private String id_no = "";//身份证号
    private String yl_no = "";//医疗证号
    private String mz_no = "";//门诊流水号
    private String zy_no = "";//住院流水号
    private String tj_no = "";//体检流水号
    private String self_num = "";//本人电话
    private String mate_num = "";//配偶电话
    private String work_num = "";//工作电话
    private String home_num = "";//家庭电话
    private String work_unit = "";//工作单位
    private String home_addr = "";//户口住址
    /**
     * Counts are kept as text, for example "3"; nothing here converts them, so callers must parse
     * them and cope with "" or non-numeric values.
     */
    private String exam_count = "";//检查次数
    private String lab_count = "";//检验次数
    private String intimes = "";//入院次数
    /**
     * Set only by the 21-argument constructor or by setSno; the 20-argument constructor leaves it
     * at "".
     */
    private String sno = "";
    /**
     * No constructor takes a balance, so it stays "" until setBalance is called; like the counts
     * it is text, not a number.
     */
    private String balance = "";//余额

    /**
     * Leaves all 22 fields at their "" defaults, for code that fills the object step by step
     * through setters or that needs a no-argument constructor.
     */
    public PatientInfoBean() {
    }

    /**
     * Assigns its twenty arguments to the fields of the same name in declaration order, stopping
     * at intimes, so sno and balance keep "". Every parameter is a String, so the compiler cannot
     * catch two swapped arguments such as id_no and yl_no.
     */
    public PatientInfoBean(String name, String sex, String birthday, String nation, String country, String marriage, String id_no, String yl_no, String mz_no, String zy_no, String tj_no, String self_num, String mate_num, String work_num, String home_num, String work_unit, String home_addr, String exam_count, String lab_count, String intimes) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.nation = nation;
        this.country = country;
        this.marriage = marriage;
        this.id_no = id_no;
        this.yl_no = yl_no;
        this.mz_no = mz_no;
        this.zy_no = zy_no;
        this.tj_no = tj_no;
        this.self_num = self_num;
        this.mate_num = mate_num;
        this.work_num = work_num;
        this.home_num = home_num;
        this.work_unit = work_unit;
        this.home_addr = home_addr;
        this.exam_count = exam_count;
        this.lab_count = lab_count;
        this.intimes = intimes;
    }

    /**
     * Makes the same assignments as the 20-argument constructor, with sno added as the last
     * argument; balance still stays "" and must be set afterwards with setBalance.
     */
    public PatientInfoBean(String name, String sex, String birthday, String nation, String country, String marriage, String id_no, String yl_no,
                           String mz_no, String zy_no, String tj_no, String self_num, String mate_num, String work_num, String home_num, String work_unit,
                           String home_addr, String exam_count, String lab_count, String intimes, String sno) {
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
        this.nation = nation;
        this.country = country;
        this.marriage = marriage;
        this.id_no = id_no;
        this.yl_no = yl_no;
        this.mz_no = mz_no;
        this.zy_no = zy_no;
        this.tj_no = tj_no;
        this.self_num = self_num;
        this.mate_num = mate_num;
        this.work_num = work_num;
        this.home_num = home_num;
        this.work_unit = work_unit;
        this.home_addr = home_addr;
        this.exam_count = exam_count;
        this.lab_count = lab_count;
        this.intimes = intimes;
        this.sno = sno;
    }

    /**
     * Getters return the stored reference as is, so an unset field yields "" and a field set to
     * null yields null.
     */
    public String getBalance() {
        return balance;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry() {
        return country;
    }

    public String getExam_count() {
        return exam_count;
    }

    public String getHome_addr() {
        return home_addr;
    }

    public String getHome_num() {
        return home_num;
    }

    public String getId_no() {
        return id_no;
    }

    public String getIntimes() {
        return intimes;
    }

    public String getLab_count() {
        return lab_count;
    }

    public String getMarriage() {
        return marriage;
    }

    public String getMate_num() {
        return mate_num;
    }

    public String getMz_no() {
        return mz_no;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getSelf_num() {
        return self_num;
    }

    public String getSex() {
        return sex;
    }

    public String getSno() {
        return sno;
    }

    public String getTj_no() {
        return tj_no;
    }

    public String getWork_num() {
        return work_num;
    }

    public String getWork_unit() {
        return work_unit;
    }

    public String getYl_no() {
        return yl_no;
    }

    public String getZy_no() {
        return zy_no;
    }

    /**
     * This is the only way to give balance a value; the text is stored without checking that it is
     * a number.
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setExam_count(String exam_count) {
        this.exam_count = exam_count;
    }

    public void setHome_addr(String home_addr) {
        this.home_addr = home_addr;
    }

    public void setHome_num(String home_num) {
        this.home_num = home_num;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public void setIntimes(String intimes) {
        this.intimes = intimes;
    }

    public void setLab_count(String lab_count) {
        this.lab_count = lab_count;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public void setMate_num(String mate_num) {
        this.mate_num = mate_num;
    }

    public void setMz_no(String mz_no) {
        this.mz_no = mz_no;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setSelf_num(String self_num) {
        this.self_num = self_num;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Needed after the 20-argument constructor, which does not set sno.
     */
    public void setSno(String sno) {
        this.sno = sno;
    }

    public void setTj_no(String tj_no) {
        this.tj_no = tj_no;
    }

    public void setWork_num(String work_num) {
        this.work_num = work_num;
    }

    public void setWork_unit(String work_unit) {
        this.work_unit = work_unit;
    }

    public void setYl_no(String yl_no) {
        this.yl_no = yl_no;
    }

    public void setZy_no(String zy_no) {
        this.zy_no = zy_no;
    }

    /**
     * Builds one line listing all 22 fields in declaration order, each value in single quotes, for
     * example PatientInfoBean{name='A', sex='', ...}. Quotes inside values are not escaped and
     * null prints as null. The identity and phone fields are included in full, so they appear
     * wherever this output is written.
     */
    @Override
    public String toString() {
        return "PatientInfoBean{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", birthday='" + birthday + '\'' +
                ", nation='" + nation + '\'' +
                ", country='" + country + '\'' +
                ", marriage='" + marriage + '\'' +
                ", id_no='" + id_no + '\'' +
                ", yl_no='" + yl_no + '\'' +
                ", mz_no='" + mz_no + '\'' +
                ", zy_no='" + zy_no + '\'' +
                ", tj_no='" + tj_no + '\'' +
                ", self_num='" + self_num + '\'' +
                ", mate_num='" + mate_num + '\'' +
                ", work_num='" + work_num + '\'' +
                ", home_num='" + home_num + '\'' +
                ", work_unit='" + work_unit + '\'' +
                ", home_addr='" + home_addr + '\'' +
                ", exam_count='" + exam_count + '\'' +
                ", lab_count='" + lab_count + '\'' +
                ", intimes='" + intimes + '\'' +
                ", sno='" + sno + '\'' +
                ", balance='" + balance + '\'' +
                '}';
    }
}
