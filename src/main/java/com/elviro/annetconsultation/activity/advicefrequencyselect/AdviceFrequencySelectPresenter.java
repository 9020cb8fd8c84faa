/*
 * Binds the frequency presenter contract to its view type and adds no methods of its own.
 */
package com.elviro.annetconsultation.activity.advicefrequencyselect;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface AdviceFrequencySelectPresenter extends MvpPresenter<AdviceFrequencySelectView> {
}
