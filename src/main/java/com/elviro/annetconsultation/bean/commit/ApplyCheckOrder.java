/*
 * Groups four record objects into one holder with getters and setters; it has no logic of its own
 * and never links or checks the four values against each other.
 */
package com.elviro.annetconsultation.bean.commit;

public class ApplyCheckOrder {
    private MedteCharrange medteCharrange;
    private MedteCharrangeEx medteCharrangeEx;
    private FinOprOrderRecord finOprOrderRecord;
    private MetOprApplyFromLog metOprApplyFromLog;

    /**
     * Leaves all four references null; each getter returns null until its setter is called.
     */
    public ApplyCheckOrder() {
    }

    public FinOprOrderRecord getFinOprOrderRecord() {
        return finOprOrderRecord;
    }

    public MedteCharrange getMedteCharrange() {
        return medteCharrange;
    }

    public MedteCharrangeEx getMedteCharrangeEx() {
        return medteCharrangeEx;
    }

    public MetOprApplyFromLog getMetOprApplyFromLog() {
        return metOprApplyFromLog;
    }

    public void setFinOprOrderRecord(FinOprOrderRecord finOprOrderRecord) {
        this.finOprOrderRecord = finOprOrderRecord;
    }

    public void setMedteCharrange(MedteCharrange medteCharrange) {
        this.medteCharrange = medteCharrange;
    }

    public void setMedteCharrangeEx(MedteCharrangeEx medteCharrangeEx) {
        this.medteCharrangeEx = medteCharrangeEx;
    }

    public void setMetOprApplyFromLog(MetOprApplyFromLog metOprApplyFromLog) {
        this.metOprApplyFromLog = metOprApplyFromLog;
    }

    /**
     * Sets only the order record and the apply log; medteCharrange and medteCharrangeEx stay null
     * until their setters are called.
     */
    public ApplyCheckOrder(FinOprOrderRecord finOprOrderRecord, MetOprApplyFromLog metOprApplyFromLog) {
        this.finOprOrderRecord = finOprOrderRecord;
        this.metOprApplyFromLog = metOprApplyFromLog;
    }
}
