/*
 * Extends a schedule slot with two extra markers, flag and longorshort. It drops the four Long
 * quota fields that MedteCharrange carries. init(source, longorshort) copies the 23 fields the two
 * classes share, straight from the source's getters, and then stores the marker it was given. flag
 * is never written by init, so it keeps whatever value it held before the call, which is null on a
 * new object. Unlike MedteCharrange, is_valid has no default here and stays null until init or
 * setIs_valid runs.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;
import java.util.Date;

/**
 * Declares no constructor, so every field starts null. The usual sequence is to construct the
 * object, call init with a source slot, and then optionally call setFlag.
 */
public class MedteCharrangeEx implements Serializable {
    private String id ;
    private Date see_date ; //就诊日期
    private String week ; //星期几,1~7,星期一{1}至星期日{7}
    private String item_code ;//项目编码
    private String item_name ; //项目名称
    private String type_code ; //号别编码
    private String type_name ;//号别名称
    private String doct_code ;//医生代码
    private String doct_name ;//医生名字
    private Date begin_time ; //开始时间
    private Date end_time ; //结束时间
    private String book_lmt ; //门诊预约限额
    private String host_lmt ; //医院预约限额
    private String book_num ;//门诊预约已用
    private String host_num;//医院预约已用
    private String isstop;//是否停诊
    private String stop_reason ;//停诊原因
    private Date stop_date ;//停诊时间
    private String stop_oper ;//停诊人
    private String oper_code;//开单医生
    private Date oper_date ;//开单时间
    /**
     * Has no initializer, unlike the "1" default in MedteCharrange. An instance that never went
     * through init reports null validity.
     */
    private String is_valid;//是否有效
    private Long timeno ;//时段
    /**
     * Never touched by init. Re-initialising an object from a different slot leaves the previous
     * flag in place unless setFlag is called again.
     */
    private String flag; // 用于区分时时号和长期号
    /**
     * Filled by init's second argument. setLongorshort can later replace it independently of any
     * other field.
     */
    private String longorshort;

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

    public String getFlag() {
        return flag;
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

    public String getLongorshort() {
        return longorshort;
    }

    public String getOper_code() {
        return oper_code;
    }

    public Date getOper_date() {
        return oper_date;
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

    /**
     * rhs_value must be non-null, or the first getter call throws NullPointerException. Every
     * shared field is overwritten, including with nulls from the source. Calling init twice
     * therefore fully replaces the first copy, except for flag. The source's limitmz, limitzy,
     * public_num and public_lmt have no counterpart here and are discarded.
     */
    public void init(MedteCharrange rhs_value, String longorshort) {
        id = rhs_value.getId();
        // The Date references are copied, not cloned, so this object and rhs_value share the same
        // Date instances. Mutating see_date, begin_time, end_time, stop_date or oper_date through
        // either object is visible in both.
        see_date = rhs_value.getSee_date();
        week = rhs_value.getWeek();
        item_code = rhs_value.getItem_code();
        item_name = rhs_value.getItem_name();
        type_code = rhs_value.getType_code();
        type_name = rhs_value.getType_name();
        doct_code = rhs_value.getDoct_code();
        doct_name = rhs_value.getDoct_name();
        begin_time = rhs_value.getBegin_time();
        end_time = rhs_value.getEnd_time();
        book_lmt = rhs_value.getBook_lmt();
        host_lmt = rhs_value.getHost_lmt();
        book_num = rhs_value.getBook_num();
        host_num = rhs_value.getHost_num();
        isstop = rhs_value.getIsstop();
        stop_reason = rhs_value.getStop_reason();
        stop_date = rhs_value.getStop_date();
        stop_oper = rhs_value.getStop_oper();
        oper_code = rhs_value.getOper_code();
        oper_date = rhs_value.getOper_date();
        // Taken as-is from the source, so the "1" default of a fresh MedteCharrange carries over
        // here. A null set on the source also carries over.
        is_valid = rhs_value.getIs_valid();
        timeno = rhs_value.getTimeno();
        // The this qualifier is required because the parameter shadows the field. A plain
        // assignment would leave the field unchanged.
        this.longorshort = longorshort;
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

    /**
     * The only way flag gets a value, since init ignores it.
     */
    public void setFlag(String flag) {
        this.flag = flag;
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

    /**
     * Overrides whatever init stored, so calling it before init has no lasting effect.
     */
    public void setLongorshort(String longorshort) {
        this.longorshort = longorshort;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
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
