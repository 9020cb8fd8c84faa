/*
 * View contract for the member source screen; it declares no callbacks beyond MvpView.
 */
package com.elviro.annetconsultation.activity.selectconsultationmember;

import com.elviro.annetconsultation.mvp.MvpView;

interface SelectConsultationMemberView extends MvpView {

}
