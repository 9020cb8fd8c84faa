/*
 * Marker interface binding the frequency presenter to FrequencyView; it declares no methods.
 */
package com.elviro.annetconsultation.activity.selectadvicefrequency;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface FrequencyPresenter extends MvpPresenter<FrequencyView> {

}
