/*
 * Presenter contract for the record list; it adds nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface CustomRecordListPresenter extends MvpPresenter<CustomRecordListView> {

}
