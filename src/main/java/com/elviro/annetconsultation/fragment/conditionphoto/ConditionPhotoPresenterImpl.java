/*
 * Checks both keys, then asks the PhotoEngine singleton for a patient's photo attachments and
 * forwards the outcome to the attached view. A non-empty ArrayList is passed through; an empty
 * list, any other object, or a String result all become showPhotos(null). The view reference is
 * set by attachView and cleared by detachView, and both callbacks return early when it is null.
 */
package com.elviro.annetconsultation.fragment.conditionphoto;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.PhotoEngine;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.util.ArrayList;

public class ConditionPhotoPresenterImpl implements ConditionPhotoPresenter {


    /**
     * Null before attachView and after detachView; results that arrive while it is null are
     * discarded.
     */
    private ConditionPhotoView view;

    @Override
    public void attachView(ConditionPhotoView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void loadPhotos(String orgCode, String patientSno) {
        // An empty key logs and returns without calling the view, so the screen keeps whatever it
        // was already showing.
        if(StringUtils.isEmpty(orgCode)){
            Logger.logText("orgCode 为空");
            return;
        }
        if(StringUtils.isEmpty(patientSno)){
            Logger.logText("patientSno 为空");
            return;
        }
        PhotoEngine.getInstance().getPhotoAttachmentByPatient(orgCode, patientSno, new ResultCallback() {
            @Override
            public void onResult(Object o) {

                if (view == null) {
                    return;
                }
                // Example: an ArrayList of three attachments is passed on as is, while an empty
                // ArrayList is reported as null.
                if (o instanceof ArrayList) {
                    ArrayList list = (ArrayList) o;
                    if (list.size() != 0) {
                        ArrayList<PhotoModeAttachment> attachments = (ArrayList<PhotoModeAttachment>) o;
                        view.showPhotos(attachments);
                    } else {
                        view.showPhotos(null);
                    }

                } else {
                    view.showPhotos(null);
                }
            }

            @Override
            public void onResult(String o) {
                if (view == null) {
                    return;
                }
                view.showPhotos(null);
            }
        });
    }
}
