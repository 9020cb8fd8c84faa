/*
 * Presenter contract for the voice screen; adds nothing to MvpPresenter.
 */
package com.elviro.annetconsultation.activity.smartinputvoice;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SmartInputVoicePresenterContract extends MvpPresenter<SmartInputVoiceView> {

}
