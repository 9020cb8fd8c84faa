/*
 * Declares the callbacks a presenter uses to update the speech note screen: replacing or
 * prepending note lists, appending or removing one note, and reporting history, send, load-more
 * and delete errors.
 */
package com.elviro.annetconsultation.fragment.smartnote.speechInput;

import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface SpeechInputView extends MvpView {

    void refreshNotes(List<NoteBean> notes);

    void showHistoryNotes(List<NoteBean> notes);

    void showHistoryError(String errInfo);

    void showSendError(String errInfo);

    void appendNote(NoteBean noteBean);

    void removeNote(int index);

    void showLoadMoreError(String errInfo);

    void showDeleteError(String errInfo);

}
