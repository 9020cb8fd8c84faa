/*
 * Marker view contract for the GaoPaiYi screen; it adds no methods.
 */
package com.elviro.annetconsultation.activity.gaopaiyi;

import com.elviro.annetconsultation.mvp.MvpView;

interface GaoPaiYiView extends MvpView {
}
