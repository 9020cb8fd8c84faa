/*
 * Presenter contract for the frequency search, adding nothing beyond MvpPresenter typed to
 * FrequencyView.
 */
package com.elviro.annetconsultation.activity.searchadvicefrequency;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface FrequencyPresenterContract extends MvpPresenter<FrequencyView> {
}
