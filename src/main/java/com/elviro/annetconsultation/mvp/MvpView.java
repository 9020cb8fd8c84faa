package com.elviro.annetconsultation.mvp;

import android.content.Context;

/**
 * The view of an MVP screen; each screen's view interface extends it. Presenters reach the
 * screen's context through it.
 */
public interface MvpView {

    Context getContext();
}
