/*
 * Callbacks the presenter uses to deliver a loaded attachment list or report a failed load;
 * CameraModeNewActivity implements them.
 */
package com.elviro.annetconsultation.activity.cameramodenew;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.ArrayList;

interface CameraModeView extends MvpView
{
    void showAttachments(ArrayList<PhotoModeAttachment> photoModeAttachments);

    void showLoadError();
}
