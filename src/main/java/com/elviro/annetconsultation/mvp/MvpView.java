package com.elviro.annetconsultation.mvp;

/**
 * Marker for the views of the MVP screens; each screen's view interface extends it.
 */
public interface MvpView {
}
