/*
 * Hosts the hospital search screen and leaves all of its logic to the presenter. attach must run
 * before initAdapter, because attach stores the activity and finds the list view that initAdapter
 * then uses.
 */
package com.elviro.annetconsultation.activity.searchhospital;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

public class SearchHospitalActivity extends MVPBaseActivity<HospitalView, HospitalPresenter> implements HospitalView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital);
        presenter.attach(this);
        presenter.initAdapter();
    }
}
