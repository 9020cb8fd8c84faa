/*
 * Presenter contract for the smart-note screens, bound to SmartNoteView.
 */
package com.elviro.annetconsultation.activity.smartnote;

import com.elviro.annetconsultation.mvp.MvpPresenter;

interface SmartNoteContract extends MvpPresenter<SmartNoteView> {
}
