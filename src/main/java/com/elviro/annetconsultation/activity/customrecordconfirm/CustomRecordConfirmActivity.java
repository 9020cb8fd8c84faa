/*
 * Hosts the record confirm screen: it sets the layout, then lets the presenter bind the views and
 * load the data.
 */
package com.elviro.annetconsultation.activity.customrecordconfirm;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

public class CustomRecordConfirmActivity
        extends MVPBaseActivity<CustomRecordConfirmView, CustomRecordConfirmPresenterImpl>
        implements CustomRecordConfirmView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_record);
        // bindViews must come before initData, which reads the Intent through the activity that
        // bindViews stores.
        presenter.bindViews(this);
        presenter.initData();
    }
}
