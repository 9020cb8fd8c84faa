/*
 * Marker MVP view contract with no methods, implemented by ILVLiveActivity.
 */
package com.elviro.annetconsultation.activity.ilvlive;

import com.elviro.annetconsultation.mvp.MvpView;

interface LiveView extends MvpView {
}
