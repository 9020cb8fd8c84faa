package com.elviro.annetconsultation.mvp;

/**
 * Holds the attached view in {@link #view}; it is null once the screen is destroyed, so
 * callbacks that arrive late check it first.
 */
public abstract class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    protected V view;

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
