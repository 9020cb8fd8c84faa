/*
 * Logs where an application came from by linking apply_no and arrange_id with the operator and
 * time of the action. apply_from starts as "1", and every other field is null until its setter
 * runs.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;
import java.util.Date;

public class MetOprApplyFromLog implements Serializable {
    private String apply_no; //申请单编号
    private String arrange_id; //执行单号
    private String apply_from="1"; //申请来源：1自助开单2云门诊推送3互联网挂号
    private String oper_code;//操作员
    private Date oper_date; //操作时间

    public String getApply_from() {
        return apply_from;
    }

    public String getApply_no() {
        return apply_no;
    }

    public String getArrange_id() {
        return arrange_id;
    }

    public String getOper_code() {
        return oper_code;
    }

    public Date getOper_date() {
        return oper_date;
    }

    /**
     * Must be called for any source other than the default "1". Without it, every log entry
     * reports the default.
     */
    public void setApply_from(String apply_from) {
        this.apply_from = apply_from;
    }

    public void setApply_no(String apply_no) {
        this.apply_no = apply_no;
    }

    public void setArrange_id(String arrange_id) {
        this.arrange_id = arrange_id;
    }

    public void setOper_code(String oper_code) {
        this.oper_code = oper_code;
    }

    public void setOper_date(Date oper_date) {
        this.oper_date = oper_date;
    }
}
