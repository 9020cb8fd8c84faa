/*
 * Presenter contract that binds the surgery application presenter to its view type.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface ApplySurgeryContract extends MvpPresenter<ApplySurgeryView> {
}
