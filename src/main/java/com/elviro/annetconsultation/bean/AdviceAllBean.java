/*
 * Holds one advice entry as strings (name, dosage, usage, frequency, start and end dates, state,
 * group, several ids and a type) plus display fields derived from a packed status string.
 * setForderStat is the entry point for that packed string: it splits it on '@' into state1,
 * isValidLongAdvice and stateColor. getForderStat later reports only whether a usable packed
 * string is held. getTitleDate formats its date on read and falls back to startDate. equals and
 * hashCode work over the same 21 fields, so instances behave consistently in hash-based
 * collections.
 */
package com.elviro.annetconsultation.bean;

import android.annotation.SuppressLint;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;

@SuppressLint("SimpleDateFormat")
public class AdviceAllBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible as the class changes; altering
     * it makes Java serialization reject objects written with the old value.
     */
    private static final long serialVersionUID = 2087031523187057794L;
    private String titleDate = "";// 日期title
    private String adviceName = ""; // 药名
    private String dosage = ""; // 用量
    private String usage = ""; // 用法
    private String frequency = ""; // 频率
    private String startDate = "";
    private String endDate = "";
    /**
     * state is the only field with a non-empty default, "0"; every other String field starts as
     * "".
     */
    private String state = "0";
    private String drugGroup = "";
    private String adviceId = "";
    private String ehrId = "";
    private String sno = "";
    private String adviceType = "";
    /**
     * groupState and scheduleTime are set only through their setters or the copy constructor,
     * never through the 13-argument constructor.
     */
    private String groupState = ""; //组状态
    private String scheduleTime = ""; //定时时间
    private String forderStat = "";
    /**
     * stateColor, state1 and isValidLongAdvice are filled by setForderStat from the third, first
     * and second '@'-separated parts of forderStat, or through their own setters.
     */
    private String stateColor = "";//状态背景颜色
    private String state1 = ""; // 状态 界面显示
    private String isValidLongAdvice = "";
    private String forderType = "";
    private String remark = "";
    /**
     * orderOpentime is left out of equals and hashCode, so two beans that differ only here compare
     * equal. It is also absent from toString, which omits remark as well.
     */
    private String orderOpentime = "";

    /**
     * Sets the 13 core fields directly. groupState, scheduleTime, forderStat and the derived
     * display fields keep their defaults, and no '@' parsing happens because setForderStat is not
     * called.
     */
    public AdviceAllBean(String titleDate, String adviceName, String dosage,
                         String usage, String frequency, String startDate,
                         String endDate, String state, String drugGroup,
                         String adviceId, String ehrId, String sno,
                         String adviceType) {
        super();
        this.titleDate = titleDate;
        this.adviceName = adviceName;
        this.dosage = dosage;
        this.usage = usage;
        this.frequency = frequency;
        this.startDate = startDate;
        this.endDate = endDate;
        this.state = state;
        this.drugGroup = drugGroup;
        this.adviceId = adviceId;
        this.ehrId = ehrId;
        this.sno = sno;
        this.adviceType = adviceType;
    }

    public AdviceAllBean() {
        super();
    }

    /**
     * Copies all 22 instance fields, mostly through getters, so bean must be non-null. titleDate
     * is taken from getTitleDate, which returns the formatted date (or the formatted startDate
     * when titleDate is empty), so the copy can hold a different titleDate than the source.
     * forderStat is read from the field directly because getForderStat returns a Boolean. The
     * derived display fields are copied as they are rather than re-parsed.
     */
    public AdviceAllBean(AdviceAllBean bean) {
        this.titleDate = bean.getTitleDate();
        this.adviceName = bean.getAdviceName();
        this.dosage = bean.getDosage();
        this.usage = bean.getUsage();
        this.frequency = bean.getFrequency();
        this.startDate = bean.getStartDate();
        this.endDate = bean.getEndDate();
        this.state = bean.getState();
        this.drugGroup = bean.getDrugGroup();
        this.adviceId = bean.getAdviceId();
        this.ehrId = bean.getEhrId();
        this.sno = bean.getSno();
        this.adviceType = bean.getAdviceType();
        this.groupState = bean.getGroupState();
        this.scheduleTime = bean.getScheduleTime();
        this.state1 = bean.getState1();
        this.isValidLongAdvice = bean.getIsValidLongAdvice();
        this.stateColor = bean.getStateColor();
        this.forderStat = bean.forderStat;
        this.forderType = bean.getForderType();
        this.remark = bean.getRemark();
        this.orderOpentime = bean.getOrderOpentime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses an exact class check instead of instanceof, so a subclass instance never equals an
        // AdviceAllBean.
        if (null == o || AdviceAllBean.class != o.getClass())
            return false;
        // Each flag below treats two nulls as equal and otherwise defers to String.equals.
        // titleDate is compared as the raw field, not as the formatted getTitleDate value. All 21
        // comparisons run before the combined result is returned.
        AdviceAllBean bean = (AdviceAllBean) o;
        boolean a = null == titleDate ? (null == bean.titleDate)
                : (titleDate.equals(bean.titleDate));
        boolean b = null == adviceName ? (null == bean.adviceName)
                : (adviceName.equals(bean.adviceName));
        boolean c = null == dosage ? (null == bean.dosage) : (dosage
                .equals(bean.dosage));
        boolean d = null == usage ? (null == bean.usage) : (usage
                .equals(bean.usage));
        boolean e = null == frequency ? (null == bean.frequency)
                : (frequency.equals(bean.frequency));
        boolean f = null == startDate ? (null == bean.startDate)
                : (startDate.equals(bean.startDate));
        boolean g = null == endDate ? (null == bean.endDate)
                : (endDate.equals(bean.endDate));
        boolean h = null == state ? (null == bean.state) : (state
                .equals(bean.state));
        boolean i = null == drugGroup ? (null == bean.drugGroup)
                : (drugGroup.equals(bean.drugGroup));
        boolean j = null == adviceId ? (null == bean.adviceId)
                : (adviceId.equals(bean.adviceId));
        boolean k = null == ehrId ? (null == bean.ehrId) : (ehrId
                .equals(bean.ehrId));
        boolean l = null == sno ? (null == bean.sno) : (sno.equals(bean.sno));
        boolean m = null == adviceType ? (null == bean.adviceType)
                : (adviceType.equals(bean.adviceType));
        boolean n = null == groupState ? (null == bean.groupState)
                : (groupState.equals(bean.groupState));
        // Named o2 because o is already the parameter.
        boolean o2 = null == scheduleTime ? (null == bean.scheduleTime)
                : (scheduleTime.equals(bean.scheduleTime));
        boolean p = null == forderStat ? (null == bean.forderStat)
                : (forderStat.equals(bean.forderStat));
        boolean q = null == stateColor ? (null == bean.stateColor)
                : (stateColor.equals(bean.stateColor));
        boolean r = null == state1 ? (null == bean.state1) : (state1
                .equals(bean.state1));
        boolean s = null == isValidLongAdvice ? (null == bean.isValidLongAdvice)
                : (isValidLongAdvice.equals(bean.isValidLongAdvice));
        boolean t = null == forderType ? (null == bean.forderType)
                : (forderType.equals(bean.forderType));
        boolean u = null == remark ? (null == bean.remark) : (remark
                .equals(bean.remark));
        return a && b && c && d && e && f && g && h && i && j && k && l
                && m && n && o2 && p && q && r && s && t && u;
    }

    public String getAdviceId() {
        return adviceId;
    }

    public String getAdviceName() {
        return adviceName;
    }

    public String getAdviceType() {
        return adviceType;
    }

    public String getDosage() {
        return dosage;
    }

    public String getDrugGroup() {
        return drugGroup;
    }

    public String getEhrId() {
        return ehrId;
    }

    public String getEndDate() {
        return endDate;
    }

    public Boolean getForderStat() {
        // Returns false when StringUtils.isEmpty accepts forderStat and true otherwise. Through
        // setForderStat, a non-empty value survives only when it split into at least three '@'
        // parts, so true signals that state1, isValidLongAdvice and stateColor were taken from it.
        if (StringUtils.isEmpty(forderStat)) {
            return false;
        } else {
            return true;
        }
    }

    public String getForderType() {
        return forderType;
    }

    /**
     * @return the frequency
     */
    public String getFrequency() {
        return frequency;
    }

    public String getGroupState() {
        return groupState;
    }

    public String getIsValidLongAdvice() {
        return isValidLongAdvice;
    }

    public String getOrderOpentime() {
        return orderOpentime;
    }

    /**
     * @return the remark
     */
    public String getRemark() {
        return remark;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    /**
     * @return the sno
     */
    public String getSno() {
        return sno;
    }

    /**
     * @return the startDate
     */
    public String getStartDate() {
        return startDate;
    }

    public String getState() {
        return state;
    }

    public String getState1() {
        return state1;
    }

    public String getStateColor() {
        return stateColor;
    }

    public String getTitleDate() {
        // An empty titleDate falls back to startDate. Both paths go through
        // StringUtils.formatDateOnly, so callers never get the raw stored string.
        if (StringUtils.isEmpty(titleDate)) {
            return StringUtils.formatDateOnly(startDate);
        }
        return StringUtils.formatDateOnly(titleDate);
    }

    /**
     * @return the usage
     */
    public String getUsage() {
        return usage;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier hash over the same 21 fields, in the same order as equals, with
        // null contributing 0; int overflow simply wraps. A field hashed here but not compared in
        // equals would let equal beans hash differently, so keep the two field lists matched.
        int result = null == titleDate ? 0 : titleDate.hashCode();
        result = 31 * result + (null == adviceName ? 0 : adviceName.hashCode());
        result = 31 * result + (null == dosage ? 0 : dosage.hashCode());
        result = 31 * result + (null == usage ? 0 : usage.hashCode());
        result = 31 * result + (null == frequency ? 0 : frequency.hashCode());
        result = 31 * result + (null == startDate ? 0 : startDate.hashCode());
        result = 31 * result + (null == endDate ? 0 : endDate.hashCode());
        result = 31 * result + (null == state ? 0 : state.hashCode());
        result = 31 * result + (null == drugGroup ? 0 : drugGroup.hashCode());
        result = 31 * result + (null == adviceId ? 0 : adviceId.hashCode());
        result = 31 * result + (null == ehrId ? 0 : ehrId.hashCode());
        result = 31 * result + (null == sno ? 0 : sno.hashCode());
        result = 31 * result + (null == adviceType ? 0 : adviceType.hashCode());
        result = 31 * result + (null == groupState ? 0 : groupState.hashCode());
        result = 31 * result + (null == scheduleTime ? 0 : scheduleTime.hashCode());
        result = 31 * result + (null == forderStat ? 0 : forderStat.hashCode());
        result = 31 * result + (null == stateColor ? 0 : stateColor.hashCode());
        result = 31 * result + (null == state1 ? 0 : state1.hashCode());
        result = 31 * result + (null == isValidLongAdvice ? 0 : isValidLongAdvice.hashCode());
        result = 31 * result + (null == forderType ? 0 : forderType.hashCode());
        result = 31 * result + (null == remark ? 0 : remark.hashCode());
        return result;
    }

    public void setAdviceId(String adviceId) {
        this.adviceId = adviceId;
    }

    public void setAdviceName(String adviceName) {
        this.adviceName = adviceName;
    }

    public void setAdviceType(String adviceType) {
        this.adviceType = adviceType;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public void setDrugGroup(String drugGroup) {
        this.drugGroup = drugGroup;
    }

    public void setEhrId(String ehrId) {
        this.ehrId = ehrId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    // format: state1@isValidLongAdvice@stateColor; otherwise forderStat is cleared
    public void setForderStat(String forderStat) {
        // The raw value is stored first and is then overwritten with "" if it does not split into
        // at least three parts.
        this.forderStat = forderStat;
        // If StringUtils.isEmpty accepts the input, it is stored as given and the three derived
        // fields are left alone.
        if (!StringUtils.isEmpty(forderStat)) {
            // Example: "x@y@z" sets state1 to "x", isValidLongAdvice to "y" and stateColor to "z",
            // and any extra parts, as in "x@y@z@w", are ignored. Java's split drops trailing empty
            // strings, so "x@y@" gives only two parts and is cleared.
            String[] str = forderStat.split("@");
            if (str.length >= 3) {
                this.state1 = str[0];
                this.isValidLongAdvice = str[1];
                this.stateColor = str[2];
            } else {
                this.forderStat = "";
            }
        }
    }

    public void setForderType(String forderType) {
        this.forderType = forderType;
    }

    /**
     * @param frequency the frequency to set
     */
    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setGroupState(String groupState) {
        this.groupState = groupState;
    }

    public void setIsValidLongAdvice(String isValidLongAdvice) {
        this.isValidLongAdvice = isValidLongAdvice;
    }

    public void setOrderOpentime(String orderOpentime) {
        this.orderOpentime = orderOpentime;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    /**
     * @param sno the sno to set
     */
    public void setSno(String sno) {
        this.sno = sno;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setState1(String state1) {
        this.state1 = state1;
    }

    public void setStateColor(String stateColor) {
        this.stateColor = stateColor;
    }

    public void setTitleDate(String titleDate) {
        this.titleDate = titleDate;
    }

    /**
     * @param usage the usage to set
     */
    public void setUsage(String usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        // Prints the raw titleDate and forderStat fields, not the getter results; remark and
        // orderOpentime are not included.
        return "AdviceAllBean{" +
                "titleDate='" + titleDate + '\'' +
                ", adviceName='" + adviceName + '\'' +
                ", dosage='" + dosage + '\'' +
                ", usage='" + usage + '\'' +
                ", frequency='" + frequency + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", state='" + state + '\'' +
                ", drugGroup='" + drugGroup + '\'' +
                ", adviceId='" + adviceId + '\'' +
                ", ehrId='" + ehrId + '\'' +
                ", sno='" + sno + '\'' +
                ", adviceType='" + adviceType + '\'' +
                ", groupState='" + groupState + '\'' +
                ", scheduleTime='" + scheduleTime + '\'' +
                ", forderStat='" + forderStat + '\'' +
                ", stateColor='" + stateColor + '\'' +
                ", state1='" + state1 + '\'' +
                ", isValidLongAdvice='" + isValidLongAdvice + '\'' +
                ", forderType='" + forderType + '\'' +
                '}';
    }
}
