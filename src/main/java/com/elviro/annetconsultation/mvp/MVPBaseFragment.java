package com.elviro.annetconsultation.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment counterpart of {@link MVPBaseActivity}: makes the {@link BasePresenter} named by P and
 * attaches this fragment as its view.
 */
public abstract class MVPBaseFragment<V extends MvpView, P> extends Fragment {

    protected P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = MvpPresenters.create(this, MVPBaseFragment.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MvpPresenters.detach(presenter);
    }
}
