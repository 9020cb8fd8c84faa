/*
 * Empty view contract implemented by the camera mode activity, adding nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.cameramode;

import com.elviro.annetconsultation.mvp.MvpView;

interface CameraModeView extends MvpView {
}
