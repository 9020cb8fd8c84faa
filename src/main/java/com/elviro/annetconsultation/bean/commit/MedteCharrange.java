/*
 * Describes one schedule slot. It records the visit date and weekday, the item and type, the
 * doctor, the time span, outpatient and hospital quotas with their used counts, stop details, a
 * validity flag and a time-slot number. Every field has a plain getter and setter with no checks.
 * is_valid is the only field with a default, "1". MedteCharrangeEx.init reads most of these
 * getters to copy a slot into its extended form, but it does not copy limitmz, limitzy, public_num
 * or public_lmt.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;
import java.util.Date;

/**
 * Declares no constructor, so the default no-argument one applies. All fields start null except
 * is_valid.
 */
public class MedteCharrange implements Serializable {
    private String id ;
    private Date see_date ; //就诊日期
    /**
     * Stored as free text. Nothing here checks it against 1 to 7 or derives it from see_date, so
     * the two can disagree if set carelessly.
     */
    private String week ; //星期几,1~7,星期一{1}至星期日{7}
    private String item_code ;//项目编码
    private String item_name ; //项目名称
    private String type_code ; //号别编码
    private String type_name ;//号别名称
    private String doct_code ;//医生代码
    private String doct_name ;//医生名字
    private Date begin_time ; //开始时间
    private Date end_time ; //结束时间
    /**
     * The limits and used counts are Strings. Comparing them with compareTo orders "10" before
     * "9", so parse them to numbers before checking whether a slot is full.
     */
    private String book_lmt ; //门诊预约限额
    private String host_lmt ; //医院预约限额
    private String book_num ;//门诊预约已用
    private String host_num;//医院预约已用
    /**
     * Setting isstop does not fill stop_reason, stop_date or stop_oper. Each must be set on its
     * own.
     */
    private String isstop;//是否停诊
    private String stop_reason ;//停诊原因
    private Date stop_date ;//停诊时间
    private String stop_oper ;//停诊人
    private String oper_code;//开单医生
    private Date oper_date ;//开单时间
    /**
     * Defaults to "1". MedteCharrangeEx.init copies it, so a slot whose validity was never changed
     * produces an extended copy with "1" as well.
     */
    private String is_valid="1";//是否有效
    /**
     * A Long here but a String in FinOprOrderRecord, so moving a slot's time number into an order
     * record needs a conversion.
     */
    private Long timeno ;//时段
    /**
     * These four counters are boxed Longs that default to null. MedteCharrangeEx.init drops them
     * entirely, so any code that relies on them must read them from this class.
     */
    private Long limitmz ; //门诊预约限额
    private Long limitzy ; //住院限额
    private Long public_num ; //公利已预令
    private Long public_lmt; //公利预约限额

    public Date getBegin_time() {
        return begin_time;
    }

    public String getBook_lmt() {
        return book_lmt;
    }

    public String getBook_num() {
        return book_num;
    }

    public String getDoct_code() {
        return doct_code;
    }

    public String getDoct_name() {
        return doct_name;
    }

    public Date getEnd_time() {
        return end_time;
    }

    public String getHost_lmt() {
        return host_lmt;
    }

    public String getHost_num() {
        return host_num;
    }

    public String getId() {
        return id;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public String getIsstop() {
        return isstop;
    }

    public String getItem_code() {
        return item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    /**
     * May return null when no outpatient limit was set. Unboxing it directly throws
     * NullPointerException.
     */
    public Long getLimitmz() {
        return limitmz;
    }

    public Long getLimitzy() {
        return limitzy;
    }

    public String getOper_code() {
        return oper_code;
    }

    public Date getOper_date() {
        return oper_date;
    }

    public Long getPublic_lmt() {
        return public_lmt;
    }

    public Long getPublic_num() {
        return public_num;
    }

    public Date getSee_date() {
        return see_date;
    }

    public Date getStop_date() {
        return stop_date;
    }

    public String getStop_oper() {
        return stop_oper;
    }

    public String getStop_reason() {
        return stop_reason;
    }

    public Long getTimeno() {
        return timeno;
    }

    public String getType_code() {
        return type_code;
    }

    public String getType_name() {
        return type_name;
    }

    public String getWeek() {
        return week;
    }

    public void setBegin_time(Date begin_time) {
        this.begin_time = begin_time;
    }

    public void setBook_lmt(String book_lmt) {
        this.book_lmt = book_lmt;
    }

    public void setBook_num(String book_num) {
        this.book_num = book_num;
    }

    public void setDoct_code(String doct_code) {
        this.doct_code = doct_code;
    }

    public void setDoct_name(String doct_name) {
        this.doct_name = doct_name;
    }

    public void setEnd_time(Date end_time) {
        this.end_time = end_time;
    }

    public void setHost_lmt(String host_lmt) {
        this.host_lmt = host_lmt;
    }

    public void setHost_num(String host_num) {
        this.host_num = host_num;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accepts null or any other string. Passing null clears the "1" default.
     */
    public void setIs_valid(String is_valid) {
        this.is_valid = is_valid;
    }

    public void setIsstop(String isstop) {
        this.isstop = isstop;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public void setLimitmz(Long limitmz) {
        this.limitmz = limitmz;
    }

    public void setLimitzy(Long limitzy) {
        this.limitzy = limitzy;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }

    public void setPublic_lmt(Long public_lmt) {
        this.public_lmt = public_lmt;
    }

    public void setPublic_num(Long public_num) {
        this.public_num = public_num;
    }

    public void setSee_date(Date see_date) {
        this.see_date = see_date;
    }

    public void setStop_date(Date stop_date) {
        this.stop_date = stop_date;
    }

    public void setStop_oper(String stop_oper) {
        this.stop_oper = stop_oper;
    }

    public void setStop_reason(String stop_reason) {
        this.stop_reason = stop_reason;
    }

    public void setTimeno(Long timeno) {
        this.timeno = timeno;
    }

    public void setType_code(String type_code) {
        this.type_code = type_code;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
