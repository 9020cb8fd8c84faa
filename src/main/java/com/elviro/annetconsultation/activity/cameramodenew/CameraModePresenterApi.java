/*
 * Presenter contract bound to CameraModeView; it adds no methods of its own.
 */
package com.elviro.annetconsultation.activity.cameramodenew;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface CameraModePresenterApi extends MvpPresenter<CameraModeView>
{
}
