package com.elviro.annetconsultation.mvp;

import android.content.Context;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.BaseActivity;

/**
 * Base of the MVP screens: {@code XActivity extends MVPBaseActivity<XView, XPresenterImpl>
 * implements XView}. When P is a {@link BasePresenter}, it is made here and gets this screen as
 * its view; it is detached again in onDestroy.
 */
public abstract class MVPBaseActivity<V extends MvpView, P> extends BaseActivity {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = MvpPresenters.create(this, MVPBaseActivity.class);
        super.onCreate(savedInstanceState);
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MvpPresenters.detach(presenter);
    }
}
