/*
 * Callback through which the presenter hands loaded attachments to the screen, with null standing
 * for none.
 */
package com.elviro.annetconsultation.fragment.conditionphoto;

import com.elviro.annetconsultation.bean.PhotoModeAttachment;

import java.util.ArrayList;

interface ConditionPhotoView {
    void showPhotos(ArrayList<PhotoModeAttachment> attachments);

}
