/*
 * View contract for the nurse screen, adding nothing beyond MvpView.
 */
package com.elviro.annetconsultation.activity.nurse;

import com.elviro.annetconsultation.mvp.MvpView;

interface NurseView extends MvpView {
}
