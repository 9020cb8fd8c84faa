/*
 * Empty view contract for the label screen, adding nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.addimagetag;

import com.elviro.annetconsultation.mvp.MvpView;

interface AddImageTagView extends MvpView {
}
