/*
 * View contract for the record confirm screen; it adds nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.customrecordconfirm;

import com.elviro.annetconsultation.mvp.MvpView;

interface CustomRecordConfirmView extends MvpView {

}
