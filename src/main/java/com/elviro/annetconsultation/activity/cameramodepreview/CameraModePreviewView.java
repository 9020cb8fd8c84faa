/*
 * Marker view interface for the photo preview screen; it adds nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.cameramodepreview;

import com.elviro.annetconsultation.mvp.MvpView;

interface CameraModePreviewView extends MvpView {

}
