/*
 * Holds a dated set of readings as raw strings and converts them into typed values on demand.
 * parseThreeSingle builds a ParseThreeSingle: it turns recordDate into a Date through
 * StringUtils.parseDateTime, the two day counts into Integer, and the remaining eight values into
 * Float. Each number is parsed in its own try block, so one bad value leaves only that field null
 * while the rest still convert. The string fields have no defaults, so an unset field is null and
 * also ends up null after parsing.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class ThreeSingle implements Serializable {

    private String afterOpsDays;
    private String aTem;
    private String breath;
    private String days;
    private String earTem;
    private String hearTrate;
    private String painLevel;
    private String pulses;
    private String recordDate;
    private String rTem;
    private String mTep;

    public String getAfterOpsDays() {
        return afterOpsDays;
    }

    public String getBreath() {
        return breath;
    }

    public String getDays() {
        return days;
    }

    public String getEarTem() {
        return earTem;
    }

    public String getHearTrate() {
        return hearTrate;
    }

    public String getPainLevel() {
        return painLevel;
    }

    public String getPulses() {
        return pulses;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getaTem() {
        return aTem;
    }

    public String getmTep() {
        return mTep;
    }

    public String getrTem() {
        return rTem;
    }

    public void setAfterOpsDays(String afterOpsDays) {
        this.afterOpsDays = afterOpsDays;
    }

    public void setBreath(String breath) {
        this.breath = breath;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setEarTem(String earTem) {
        this.earTem = earTem;
    }

    public void setHearTrate(String hearTrate) {
        this.hearTrate = hearTrate;
    }

    public void setPainLevel(String painLevel) {
        this.painLevel = painLevel;
    }

    public void setPulses(String pulses) {
        this.pulses = pulses;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public void setaTem(String aTem) {
        this.aTem = aTem;
    }

    public void setmTep(String mTep) {
        this.mTep = mTep;
    }

    public void setrTem(String rTem) {
        this.rTem = rTem;
    }

    /**
     * Worked example: afterOpsDays "3" gives Integer 3 and aTem "36.5" gives 36.5f. pulses "" or
     * null makes parseFloat throw; the exception is caught and getPulses stays null. Calling this
     * again builds a new object each time.
     */
    public ParseThreeSingle parseThreeSingle() {
        ParseThreeSingle parseThreeSingle = new ParseThreeSingle();

        // This conversion sits outside any try block. Whatever StringUtils.parseDateTime does with
        // an empty, null or malformed string reaches the caller directly.
        parseThreeSingle.setRecordDate(StringUtils.parseDateTime(recordDate));
        try {
            // Integer.parseInt does not trim and rejects decimals, so " 3" or "3.0" fail here and
            // leave afterOpsDays null.
            parseThreeSingle.setAfterOpsDays(Integer.parseInt(afterOpsDays));
        } catch (Exception e) {
        }
        try {
            parseThreeSingle.setDays(Integer.parseInt(days));
        } catch (Exception e) {
        }
        try {
            // Float.parseFloat trims surrounding whitespace and accepts forms such as " 36.5",
            // "1e1" or "NaN". Those convert even where the Integer fields above would not.
            parseThreeSingle.setaTem(Float.parseFloat(aTem));
        } catch (Exception e) {
        }
        try {
            parseThreeSingle.setmTep(Float.parseFloat(mTep));
        } catch (Exception e) {
        }
        try {
            parseThreeSingle.setrTem(Float.parseFloat(rTem));
        } catch (Exception e) {
        }
        try {
            parseThreeSingle.setEarTem(Float.parseFloat(earTem));
        } catch (Exception e) {
        }
        try {
            parseThreeSingle.setBreath(Float.parseFloat(breath));
        } catch (Exception e) {
        }
        try {
            parseThreeSingle.setPulses(Float.parseFloat(pulses));
        } catch (Exception e) {
        }
        try {
            parseThreeSingle.setHearTrate(Float.parseFloat(hearTrate));
        } catch (Exception e) {
        }
        try {
            parseThreeSingle.setPainLevel(Float.parseFloat(painLevel));
        } catch (Exception e) {
        }
        return parseThreeSingle;
    }

    /**
     * Boxed Integer and Float let null mean "unset or did not parse". Callers must null-check
     * before unboxing, or unboxing throws NullPointerException.
     */
    public static class ParseThreeSingle {
        private Integer afterOpsDays;
        private Integer days;
        private Date recordDate;
        private Float aTem;
        private Float mTep;
        private Float rTem;
        private Float earTem;
        private Float breath;
        private Float pulses;
        private Float hearTrate;
        private Float painLevel;

        public Integer getAfterOpsDays() {
            return afterOpsDays;
        }

        public Float getBreath() {
            return breath;
        }

        public Integer getDays() {
            return days;
        }

        public Float getEarTem() {
            return earTem;
        }


        public Float getHearTrate() {
            return hearTrate;
        }

        public Float getPainLevel() {
            return painLevel;
        }

        public Float getPulses() {
            return pulses;
        }

        public Date getRecordDate() {
            return recordDate;
        }

        public Float getaTem() {
            return aTem;
        }

        public Float getmTep() {
            return mTep;
        }

        public Float getrTem() {
            return rTem;
        }

        public void setAfterOpsDays(Integer afterOpsDays) {
            this.afterOpsDays = afterOpsDays;
        }

        public void setBreath(Float breath) {
            this.breath = breath;
        }

        public void setDays(Integer days) {
            this.days = days;
        }

        public void setEarTem(Float earTem) {
            this.earTem = earTem;
        }


        public void setHearTrate(Float hearTrate) {
            this.hearTrate = hearTrate;
        }

        public void setPainLevel(Float painLevel) {
            this.painLevel = painLevel;
        }

        public void setPulses(Float pulses) {
            this.pulses = pulses;
        }

        public void setRecordDate(Date recordDate) {
            this.recordDate = recordDate;
        }

        public void setaTem(Float aTem) {
            this.aTem = aTem;
        }

        public void setmTep(Float mTep) {
            this.mTep = mTep;
        }

        public void setrTem(Float rTem) {
            this.rTem = rTem;
        }
    }
}
