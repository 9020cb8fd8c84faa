/*
 * Bundles a list of fee details, one recipe detail and one pre-out-store entry into a single
 * serializable payload. Each field carries Gson's @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation writes and reads all three fields.
 */
package com.elviro.annetconsultation.bean.commit;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MedicalOrder implements Serializable {
    @Expose
    private List<FeeDetail> finOpbFeeDetail;
    @Expose
    private RecipeDetail metOrdRecipeDetail;
    @Expose
    private PreOutStore phaStoPreOutStore;

    public MedicalOrder() {
    }

    public List<FeeDetail> getFinOpbFeeDetail() {
        return finOpbFeeDetail;
    }

    public RecipeDetail getMetOrdRecipeDetail() {
        return metOrdRecipeDetail;
    }

    public PreOutStore getPhaStoPreOutStore() {
        return phaStoPreOutStore;
    }

    public void setFinOpbFeeDetail(List<FeeDetail> finOpbFeeDetail) {
        this.finOpbFeeDetail = finOpbFeeDetail;
    }

    public void setMetOrdRecipeDetail(RecipeDetail metOrdRecipeDetail) {
        this.metOrdRecipeDetail = metOrdRecipeDetail;
    }

    public void setPhaStoPreOutStore(PreOutStore phaStoPreOutStore) {
        this.phaStoPreOutStore = phaStoPreOutStore;
    }

    /**
     * Leaves phaStoPreOutStore null, so callers who need it must call its setter afterwards. The
     * list reference is stored as given, and later changes the caller makes to that list show
     * through this object.
     */
    public MedicalOrder(List<FeeDetail> finOpbFeeDetail, RecipeDetail metOrdRecipeDetail){
        this.finOpbFeeDetail = finOpbFeeDetail;
        this.metOrdRecipeDetail = metOrdRecipeDetail;
    }
}
