package com.elviro.annetconsultation.fragment.smartnote.speechInput;

import com.elviro.annetconsultation.mvp.MvpPresenter;

/**
 * Presenter contract for the speech note screen; it adds nothing beyond MvpPresenter.
 */
interface SpeechInputPresenter extends MvpPresenter<SpeechInputView> {

}
