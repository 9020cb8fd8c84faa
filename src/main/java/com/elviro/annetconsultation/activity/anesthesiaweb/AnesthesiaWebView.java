/*
 * Empty view contract for the anesthesia file list screen, which runs without a presenter.
 */
package com.elviro.annetconsultation.activity.anesthesiaweb;

import com.elviro.annetconsultation.mvp.MvpView;

interface AnesthesiaWebView extends MvpView {
}
