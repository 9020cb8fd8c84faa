/*
 * Backs a speech-note screen by fetching, sending, refreshing and deleting notes over HTTPS and
 * handing each outcome to the attached view on the handler's thread. Each network method reads
 * host and port from the smart-note login info and the user id from UserSession, builds a GET URL,
 * and runs the fetch and JSON parse on a new thread. That thread posts one message whose code
 * pairs a success with a failure for each operation: 120/121 history, 122/123 send, 124/125
 * refresh, 126/127 delete. The helper methods copy a note to the clipboard, delete by list
 * position, and pick the timestamp that refreshMessages takes.
 */
package com.elviro.annetconsultation.fragment.smartnote.speechInput;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.http.HttpFetcher;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SpeechNotePresenter extends BasePresenter<SpeechInputView> implements SpeechInputPresenter {

    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the presenter,
     * and every view callback below runs on that thread rather than on the worker threads that
     * post to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A reply that arrives after the view has been detached is logged and dropped, so a
            // slow request cannot call into a view that is gone.
            if (view == null) {
                Logger.logClassMessage(SpeechNotePresenter.class, "mView == null");
                return;
            }

            // Even codes from 120 to 126 carry the success payload in msg.obj, and the odd code
            // after each one signals that operation's failure with no payload.
            switch (msg.what) {

                case 120:

                    view.showHistoryNotes((List<NoteBean>) msg.obj);
                    break;
                case 121:
                    view.showHistoryError("RESULT_GET_HISTORY_FAILED");
                    break;

                case 122:

                    NoteBean noteBean = (NoteBean) msg.obj;
                    view.appendNote(noteBean);
                    break;
                case 123:

                    view.showSendError("RESULT_SEND_MSG_FAILED");
                    break;
                case 124:

                    List<NoteBean> noteBeans = (List<NoteBean>) msg.obj;
                    view.refreshNotes(noteBeans);
                    Logger.logClassMessage(SpeechNotePresenter.class, "RESULT_LOAD_MORE_SUCCESS");
                    break;
                case 125:

                    view.showLoadMoreError("RESULT_SEND_MSG_FAILED");
                    break;
                case 126:

                    // Autoboxed from the int position that deleteNote stores, so the view removes
                    // the same row the user chose.
                    int position = (int) msg.obj;
                    view.removeNote(position);
                    break;
                case 127:

                    view.showDeleteError("RESULT_DELETE_NOTE_FAILED");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void loadHistory(int page, int size) {

        // Only the first two entries, host and port, are used to build the URL.
        String array[] = StringUtils.getSmartNoteLoginInfo();
        final String host = array[0];
        final String port = array[1];
        String user = array[2];
        final String userId = UserSession.getUserId();
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs on the worker thread; page and size are captured from the method arguments,
                // so each call fetches exactly the page it was asked for.
                String resultStr = "https://" + host + ":" + port + "/note/getHistory?userId=" + userId + "&page=" + page + "&size=" + size;
                String result = HttpFetcher.getInstance().fetch(resultStr);

                List<NoteBean> history = BeanJsonParser.parseNoteList(result);
                // Only a reply that does not parse counts as failure; a history with no notes is
                // passed on as an empty list.
                boolean isSuccess = history != null;
                Message msg = new Message();
                Logger.logText("bSuccess：" + isSuccess);
                if (isSuccess) {
                    msg.what = 120;
                    msg.obj = history;
                } else {
                    msg.what = 121;
                }
                Logger.logText("message：" + msg);
                // Hands the result to the handler, which switches it back to the handler's thread
                // before the view is touched.
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void sendNote(String msg) {

        String array[] = StringUtils.getSmartNoteLoginInfo();
        final String host = array[0];
        final String port = array[1];
        String user = array[2];
        final String userId = UserSession.getUserId();
        try {
            // The note text is URL-encoded as UTF-8 before the thread starts so that spaces, '&'
            // and '=' in speech text cannot break the query string.
            final String text = URLEncoder.encode(msg, "utf-8");
            Logger.logClassMessage(SpeechNotePresenter.class, "" + msg);

            new Thread(new Runnable() {

                @Override
                public void run() {

                    // The server echoes the saved note; only a reply that parses into a NoteBean
                    // counts as sent, and that bean is what the view appends.
                    String resultStr = "https://" + host + ":" + port + "/note/send?userId=" + userId + "&message=" + text;
                    String result = HttpFetcher.getInstance().fetch(resultStr);

                    NoteBean note = BeanJsonParser.parseNoteBean(result);
                    boolean isSuccess = note != null;
                    Message message = new Message();

                    if (isSuccess) {
                        message.what = 122;
                        message.obj = note;
                    } else {
                        message.what = 123;
                    }

                    handler.sendMessage(message);
                }
            }).start();
        } catch (Exception e) {
            // An encoding failure lands here before any thread is started, so no message is posted
            // and the view is never told.
            e.printStackTrace();
        }
    }

    @Override
    public void refreshMessages(String timeStamp) {

        String array[] = StringUtils.getSmartNoteLoginInfo();
        final String host = array[0];
        final String port = array[1];
        String user = array[2];
        final String userId = UserSession.getUserId();
        new Thread(new Runnable() {

            @Override
            public void run() {

                // timeStamp usually comes from getLastTimeStamp; a parsed list, even an empty one,
                // goes to refreshNotes.
                String resultStr = "https://" + host + ":" + port + "/note/refreshMsg?userId=" + userId + "&timeStamp=" + timeStamp;
                String result = HttpFetcher.getInstance().fetch(resultStr);

                List<NoteBean> notes = BeanJsonParser.parseNoteList(result);
                // As with history, only a reply that does not parse is an error; an empty refresh
                // result means nothing new and is passed on as an empty list.
                boolean isSuccess = notes != null;
                Message message = new Message();

                if (isSuccess) {
                    message.what = 124;
                    message.obj = notes;
                } else {
                    message.what = 125;
                }

                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void deleteNote(final String host, final String port, final String messageId, final int position) {

        String user = UserSession.getUserId();
        new Thread(new Runnable() {

            @Override
            public void run() {

                String resultStr = "https://" + host + ":" + port + "/note/appDelete?userId=" + user + "&msgId=" + messageId;
                String result = HttpFetcher.getInstance().fetch(resultStr);
                Message message = new Message();

                // Success is judged only by whether the raw reply contains the substring
                // "success"; an empty or null reply counts as failure.
                if (!StringUtils.isEmpty(result) && result.contains("success")) {
                    message.what = 126;
                    // The list position, not the message id, is sent back, because the view
                    // removes rows by index.
                    message.obj = position;
                } else {
                    message.what = 127;
                }

                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Puts the note's message content on the system clipboard as plain text; a null context or
     * note is logged and nothing is copied.
     */
    void copyNote(Context mContext, NoteBean noteBean) {

        if (mContext == null) {
            Logger.logClassMessage(SpeechNotePresenter.class, "mContext == null");
            return;
        }

        if (noteBean == null) {
            Logger.logClassMessage(SpeechNotePresenter.class, "noteBean == null");
            return;
        }

        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // "copyStr" is only the clip's label; the copied text is the note's message content.
        ClipData copyStr = ClipData.newPlainText("copyStr", noteBean.getMsgContent());

        cm.setPrimaryClip(copyStr);
    }

    /**
     * Turns a list position into a server delete: the message id is read from the note at that
     * position, and the same position travels with the request so the success message can remove
     * that row.
     */
    void deleteNoteAt(List<NoteBean> speechNotes, int position) {

        if (speechNotes == null || speechNotes.size() < 1) {
            Logger.logClassMessage(SpeechNotePresenter.class, "speechNotes == null || speechNotes.size() < 1");
            return;
        }

        final String messageId = speechNotes.get(position).getMsgId();

        // Host and port come from the same login-info array as the other requests.
        String array[] = StringUtils.getSmartNoteLoginInfo();
        final String host = array[0];
        final String port = array[1];
        String user = array[2];
        deleteNote(host, port, messageId, position);
    }

    /**
     * Returns the msgTime of the last note in list order whose source is "2"; if there is none,
     * the last with source "1"; otherwise the current time in milliseconds. Example: sources and
     * times [1:100, 2:200, 1:300] give "200", because any "2" note takes priority over later "1"
     * notes.
     */
    String getLastTimeStamp(List<NoteBean> speechNotes) {

        List<String> webTimes = new ArrayList<>();
        List<String> localTimes = new ArrayList<>();

        // Notes with any other source, or a null source, are skipped.
        for (NoteBean noteBean : speechNotes) {

            String messageSource = noteBean.getMsgSource();
            if ("2".equals(messageSource)) {

                webTimes.add(noteBean.getMsgTime());
            } else if ("1".equals(messageSource)) {

                localTimes.add(noteBean.getMsgTime());
            }
        }

        if (webTimes.size() < 1) {

            Logger.logClassMessage(SpeechNotePresenter.class, "getWebLastTimeStamp ---- times.size() < 1");

            if (localTimes.size() < 1) {
                // An empty list, or one with no source "1" or "2" notes, falls back to the current
                // time, so the value passed on is never empty.
                return System.currentTimeMillis() + "";
            } else {
                return localTimes.get(localTimes.size() - 1);
            }
        } else {

            return webTimes.get(webTimes.size() - 1);
        }
    }
}
