/*
 * Marker interface binding the drug room presenter to DrugRoomView; it declares no methods.
 */
package com.elviro.annetconsultation.activity.selectadvicedrugroom;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface DrugRoomPresenter extends MvpPresenter<DrugRoomView> {

}
