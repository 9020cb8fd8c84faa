/*
 * View contract for the confirm screen; adds nothing to MvpView.
 */
package com.elviro.annetconsultation.activity.smartinputconfirm;

import com.elviro.annetconsultation.mvp.MvpView;

interface SmartInputConfirmView extends MvpView {
}
