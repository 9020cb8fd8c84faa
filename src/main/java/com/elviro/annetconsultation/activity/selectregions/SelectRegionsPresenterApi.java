/*
 * Presenter contract for region selection; adds nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.selectregions;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SelectRegionsPresenterApi extends MvpPresenter<SelectRegionsView> {
}
