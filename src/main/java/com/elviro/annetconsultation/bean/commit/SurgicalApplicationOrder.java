/*
 * Groups one MetOpsApply with three lists, of operation items, diagnoses and arrangements, into a
 * single holder with no logic of its own. The four-argument constructor and the setters store the
 * references they are given without copying, so later changes to a passed list show through the
 * getters. The no-argument constructor leaves all four fields null.
 */
package com.elviro.annetconsultation.bean.commit;

import java.util.List;

public class SurgicalApplicationOrder {

    private MetOpsApply metOpsApply;
    private List<MetOpsOperationItem> metOpsOperationItem;
    private List<MetComDiagnose> metComDiagnose;
    private List<MetOpsArrange> metOpsArrange;

    public SurgicalApplicationOrder() {
    }

    public List<MetComDiagnose> getMetComDiagnose() {
        return metComDiagnose;
    }

    public MetOpsApply getMetOpsApply() {
        return metOpsApply;
    }

    public List<MetOpsArrange> getMetOpsArrange() {
        return metOpsArrange;
    }

    public List<MetOpsOperationItem> getMetOpsOperationItem() {
        return metOpsOperationItem;
    }

    public void setMetComDiagnose(List<MetComDiagnose> metComDiagnose) {
        this.metComDiagnose = metComDiagnose;
    }

    public void setMetOpsApply(MetOpsApply metOpsApply) {
        this.metOpsApply = metOpsApply;
    }

    public void setMetOpsArrange(List<MetOpsArrange> metOpsArrange) {
        this.metOpsArrange = metOpsArrange;
    }

    public void setMetOpsOperationItem(List<MetOpsOperationItem> metOpsOperationItem) {
        this.metOpsOperationItem = metOpsOperationItem;
    }

    /**
     * Arguments follow the field order: apply, operation items, diagnoses, arrangements. None is
     * checked for null.
     */
    public SurgicalApplicationOrder(MetOpsApply metOpsApply, List<MetOpsOperationItem> metOpsOperationItem, List<MetComDiagnose> metComDiagnose, List<MetOpsArrange> metOpsArrange) {
        this.metOpsApply = metOpsApply;
        this.metOpsOperationItem = metOpsOperationItem;
        this.metComDiagnose = metComDiagnose;
        this.metOpsArrange = metOpsArrange;
    }
}
