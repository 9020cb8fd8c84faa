/*
 * Bundles one order record, one apply log and one recipe detail into a single serializable item
 * with plain accessors; all three references start null.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;

/**
 * 所有检查项目对象，商品和检查单的集合
 *
 */
public class CheckItem implements Serializable {

   /**
    * Java serialization of a CheckItem also writes this object and the other two referenced
    * objects, so their classes must be serializable as well or writing fails.
    */
   private FinOprOrderRecord finOprOrderRecord;
   private MetOprApplyFromLog metOprApplyFromLog;

    private RecipeDetail metOrdRecipeDetail;

    public FinOprOrderRecord getFinOprOrderRecord() {
        return finOprOrderRecord;
    }

    public MetOprApplyFromLog getMetOprApplyFromLog() {
        return metOprApplyFromLog;
    }

    public RecipeDetail getMetOrdRecipeDetail() {
        return metOrdRecipeDetail;
    }

    public void setFinOprOrderRecord(FinOprOrderRecord finOprOrderRecord) {
        this.finOprOrderRecord = finOprOrderRecord;
    }

    public void setMetOprApplyFromLog(MetOprApplyFromLog metOprApplyFromLog) {
        this.metOprApplyFromLog = metOprApplyFromLog;
    }

    public void setMetOrdRecipeDetail(RecipeDetail metOrdRecipeDetail) {
        this.metOrdRecipeDetail = metOrdRecipeDetail;
    }

}
