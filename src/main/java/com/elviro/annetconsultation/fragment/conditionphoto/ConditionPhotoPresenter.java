/*
 * Contract for the photo screen's presenter: attach a view, detach on destroy, load by orgCode and
 * patient id.
 */
package com.elviro.annetconsultation.fragment.conditionphoto;

interface ConditionPhotoPresenter {
    void attachView(ConditionPhotoView view);
    void detachView(); ///Destroy时执行
    void loadPhotos(String orgCode,String patientId);
}
