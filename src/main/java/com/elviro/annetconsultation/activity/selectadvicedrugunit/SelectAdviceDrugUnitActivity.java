/*
 * Shows the drug unit selection layout. It uses Object as its presenter type and adds no loading,
 * list or result handling beyond setting the content view.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugunit;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

public class SelectAdviceDrugUnitActivity extends MVPBaseActivity<DrugUnitView, Object> implements DrugUnitView {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_advice_drug_unit);
    }
}
