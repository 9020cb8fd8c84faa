/*
 * Declares the operations the speech note screen asks of its presenter: paged history loading,
 * sending a note, fetching notes after a timestamp and deleting one by position.
 */
package com.elviro.annetconsultation.fragment.smartnote.speechInput;

import com.elviro.annetconsultation.mvp.MvpPresenter;

/**
 * Presenter contract for the speech note screen.
 */
interface SpeechInputPresenter extends MvpPresenter<SpeechInputView> {

    void loadHistory(int page, int size);

    void sendNote(String msg);

    void refreshMessages(String timeStamp);

    void deleteNote(String host, String port, String messageId, int position);
}
