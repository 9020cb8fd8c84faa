/*
 * Presenter contract for the image grid; adds nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.showimage;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ShowImageListPresenterApi extends MvpPresenter<ShowImageListView> {
}
