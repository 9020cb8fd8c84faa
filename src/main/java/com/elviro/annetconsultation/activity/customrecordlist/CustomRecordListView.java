/*
 * Callbacks the record list presenter uses to show loaded records, to report that there are none,
 * and to remove a deleted row by position.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface CustomRecordListView extends MvpView {

    void showRecords(List<MedicalRecordBean> items);

    void showNoRecordMessage(String msg);

    void onRecordDeleted(int position);
}
