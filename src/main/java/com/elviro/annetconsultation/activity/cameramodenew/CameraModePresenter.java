/*
 * Loads photo attachments through PhotoEngine and hands them to the attached CameraModeView.
 * Own-images mode queries by the logged-in user id, and patient mode queries by the org code and
 * patient number held in FocusPatientSession. Every callback returns early when view is null, and
 * string results are reported as a load error.
 */
package com.elviro.annetconsultation.activity.cameramodenew;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.PhotoEngine;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;

import java.util.ArrayList;

public class CameraModePresenter extends BasePresenter<CameraModeView> implements CameraModePresenterApi
{
    /**
     * In own-images mode a result that is not an ArrayList is reported as an error. Patient mode
     * casts the result without a type check, so a null result reaches showAttachments and shows
     * the empty layout.
     */
    public void loadAttachments(boolean myImageMode)
    {
        if (myImageMode)
        {
            PhotoEngine.getInstance().getPhotos(UserSession.getUserId(), new ResultCallback()
            {
                @Override
                public void onResult(Object o)
                {
                    if (view == null)
                    {
                        return;
                    }
                    if (o instanceof ArrayList)
                    {
                        view.showAttachments((ArrayList<PhotoModeAttachment>) o);
                    }
                    else
                    {
                        view.showLoadError();
                    }
                }


                @Override
                public void onResult(String s)
                {
                    if (view == null)
                    {
                        return;
                    }
                    view.showLoadError();
                }
            });
        }
        else
        {
            PhotoEngine.getInstance().getPhotoAttachmentByPatient(FocusPatientSession.getOrgCode(),
                    FocusPatientSession.getPatientSno2(), new ResultCallback()
                    {
                        @Override
                        public void onResult(Object o)
                        {
                            if (view != null)
                            {
                                view.showAttachments((ArrayList<PhotoModeAttachment>) o);
                            }
                        }


                        @Override
                        public void onResult(String s)
                        {
                            if (view != null)
                            {
                                view.showLoadError();
                            }
                        }
                    });
        }
    }
}
