/*
 * Presenter contract for the basic info screen, bound to BaseInfoView.
 */
package com.elviro.annetconsultation.activity.baseinfo;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface BaseInfoPresenter extends MvpPresenter<BaseInfoView> {

}
