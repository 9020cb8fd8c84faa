/*
 * Presenter contract for the voice input screen, with no methods of its own.
 */
package com.elviro.annetconsultation.activity.smartinput;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SmartInputPresenter extends MvpPresenter<SmartInputView> {
}
