/*
 * Hosts the network hospital search screen. After the layout is inflated, the activity hands
 * itself to the presenter, which finds the views, wires their listeners and attaches the result
 * list adapter.
 */
package com.elviro.annetconsultation.activity.searchnethospital;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

public class SearchNetHospitalActivity extends MVPBaseActivity<SearchNetHospitalView, SearchNetHospitalPresenterImpl>
		implements SearchNetHospitalView {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_hospital);

		// bindViews must run first, because setupAdapter uses the stored activity and list view
		// that it fills in.
		presenter.bindViews(SearchNetHospitalActivity.this);
		presenter.setupAdapter();
	}
}
