package com.elviro.annetconsultation.mvp;

/**
 * A presenter that works for one attached view at a time.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    void detachView();
}
