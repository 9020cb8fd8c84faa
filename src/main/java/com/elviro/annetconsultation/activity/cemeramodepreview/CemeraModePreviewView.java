/*
 * Marker view contract for CemeraModePreviewActivity that adds nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.cemeramodepreview;

import com.elviro.annetconsultation.mvp.MvpView;

interface CemeraModePreviewView extends MvpView {
}
