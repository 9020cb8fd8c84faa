/*
 * Presenter contract for the confirm screen; declares nothing beyond MvpPresenter.
 */
package com.elviro.annetconsultation.activity.smartinputconfirm;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SmartInputConfirmPresenterContract extends MvpPresenter<SmartInputConfirmView> {

}
