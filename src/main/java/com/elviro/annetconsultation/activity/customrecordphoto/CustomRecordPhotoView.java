/*
 * View contract for the record photo screen; adds nothing beyond MvpView.
 */
package com.elviro.annetconsultation.activity.customrecordphoto;

import com.elviro.annetconsultation.mvp.MvpView;

interface CustomRecordPhotoView extends MvpView {
}
