/*
 * Shows a scrolling list of notes and lets the user add new ones either by holding a panel to
 * dictate or by typing and tapping send. The fragment is the view side of a presenter pair: it
 * asks the presenter to load pages of history, fetch newer notes or send text, and the presenter
 * answers through the SpeechInputView callbacks, which merge results into the notes list the
 * adapter was built with. Speech results, volume levels and recognition errors, as well as login
 * and load-more signals, arrive as EventBus events on the main thread. Setup in onActivityCreated
 * must run in order: views first, then the first history load and service binding, then bus
 * registration; onDestroy unregisters and unbinds.
 */
package com.elviro.annetconsultation.fragment.smartnote.speechInput;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteIntentService;
import com.elviro.annetconsultation.adapter.NoteAdapter;
import com.elviro.annetconsultation.bean.NoteBean;
import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.SpeechRecognizeHelper;
import com.elviro.annetconsultation.engine.event.LabeledValueHolder;
import com.elviro.annetconsultation.engine.event.ObjectBundle;
import com.elviro.annetconsultation.fragment.smartnote.view.WaveformView;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.MVPBaseFragment;
import com.elviro.annetconsultation.view.LoadingView;
import com.elviro.annetconsultation.yblxt.R;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能语音输入
 */
public class SmartNoteSpeechInputFragment extends MVPBaseFragment<SpeechInputView, SpeechNotePresenter>
        implements SpeechInputView, View.OnClickListener, View.OnTouchListener, TextWatcher, View.OnFocusChangeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated layout, kept so initViews can look up child views.
     */
    private View rootView;
    /**
     * Host activity, set in initViews; it is also cast to BaseActivity_ for progress dialogs, so
     * the host must be that type.
     */
    private Context context;

    private Button createNoteButton;
    private LinearLayout emptyNoteLayout;
    private LinearLayout speechInputLayout;
    private RelativeLayout speechInputContainer;

    private LoadingView loadingView;
    private ImageView voiceButton;
    private ImageView keyboardButton;
    private EditText messageEdit;
    private Button sendButton;
    private ImageView speechButton;
    private TextView stopSpeechText;

    private SwipeRefreshLayout refreshLayout;
    private View footerView;

    private RecyclerView notesRecycler;
    private NoteAdapter noteAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list handed to the NoteAdapter constructor; the view callbacks edit it in place and
     * then notify the adapter.
     */
    private List<NoteBean> notes = new ArrayList<>();

    private WaveformView waveformView;
    private SpeechRecognizeHelper speechEngine;
    /**
     * Latest partial recognition text; it is sent when the final result arrives and reset to empty
     * afterwards.
     */
    private String cachedSpeech;

    /**
     * History page number: 0 is the first page loaded, onRefresh increments it, showHistoryError
     * rolls it back and login success resets it to 0.
     */
    private int pageIndex = 0;
    /**
     * Non-null once the service has been bound and started, so loadInitialNotes does that only
     * once.
     */
    private Intent intent;

    /**
     * Merges notes fetched after the last timestamp: any local note whose msgId appears in the
     * incoming list is dropped, then the incoming notes go to the adapter, so updated notes
     * replace their old copies instead of duplicating.
     */
    @Override
    public void refreshNotes(List<NoteBean> notes) {
        DialogUtils.dismissProgressDialog();
        hideFooterView();
        // Null or empty results leave the list and visibility untouched. The progress dialog is
        // still dismissed and the footer hidden above.
        if (notes == null) {
            Logger.logInfo("notes == null");
            return;
        }
        if (notes.size() < 1) {
            Logger.logInfo("notes.size() < 1");
            return;
        }

        // Scroll only when the newest id changes. Example: local ids a,b and incoming b,c compare
        // c with b, so the list jumps to the end; incoming a,b compares b with b, so no scroll.
        String newLastId = notes.get(notes.size() - 1).getMsgId();
        String currentLastId = this.notes.size() < 1 ? "" : this.notes.get(this.notes.size() - 1).getMsgId();
        boolean scrollToEnd = !newLastId.equals(currentLastId);
        String currentId;
        // Iterator.remove is used because removing through the list inside a for-each loop would
        // throw ConcurrentModificationException; each local note is checked against every incoming
        // one, so the cost is local size times incoming size.
        for (Iterator<NoteBean> i = this.notes.iterator(); i.hasNext(); ) {
            currentId = i.next().getMsgId();
            for (NoteBean newNote : notes) {
                if (currentId.equals(newNote.getMsgId())) {
                    i.remove();
                    break;
                }
            }
        }
        noteAdapter.addNotes(notes);
        noteAdapter.notifyDataSetChanged();
        hideFooterView();
        if (scrollToEnd) {
            notesRecycler.scrollToPosition(this.notes.size() - 1);
        }
        // Visibility is recomputed after the merge: the empty placeholder shows only when no notes
        // remain, and the input bar only when some do.
        emptyNoteLayout.setVisibility(this.notes == null || this.notes.size() < 1 ? View.VISIBLE : View.GONE);
        speechInputLayout.setVisibility(this.notes == null || this.notes.size() < 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Handles an older page from loadHistory: duplicates by msgId are removed locally, then the
     * page is inserted at index 0 so older notes sit above the current ones.
     */
    @Override
    public void showHistoryNotes(List<NoteBean> notes) {
        DialogUtils.dismissProgressDialog();
        // Stops the pull-to-refresh spinner whether the page turns out empty or not.
        refreshLayout.setRefreshing(false);
        if (notes == null) {
            Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "notes == null");
            return;
        }
        int count = notes.size();
        Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "getHistoryNote ---- 加载完成 ---- " + count);
        if (notes.size() < 1) {
            Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "notes.size() < 1");
            return;
        }
        String currentId;
        for (Iterator<NoteBean> i = this.notes.iterator(); i.hasNext(); ) {
            currentId = i.next().getMsgId();
            for (NoteBean newNote : notes) {
                if (currentId.equals(newNote.getMsgId())) {
                    i.remove();
                    break;
                }
            }
        }
        this.notes.addAll(0, notes);
        noteAdapter.notifyDataSetChanged();
        notesRecycler.smoothScrollBy(0, -100);
        hideFooterView();
        emptyNoteLayout.setVisibility(this.notes == null || this.notes.size() < 1 ? View.VISIBLE : View.GONE);
        speechInputLayout.setVisibility(this.notes == null || this.notes.size() < 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds a note the presenter reports as sent to the end, scrolls to it, clears the input and
     * returns to hold-to-talk mode.
     */
    @Override
    public void appendNote(NoteBean noteBean) {
        notes.add(noteBean);
        noteAdapter.notifyItemInserted(notes.size() - 1);
        notesRecycler.scrollToPosition(notes.size() - 1);
        UiHelper.setTextViewText(messageEdit, "");
        showVoiceInputReady();
        hideKeyboard();
    }

    /**
     * The index must be valid for the notes list, or List.remove throws IndexOutOfBoundsException;
     * the adapter is told the same position so its animation matches.
     */
    @Override
    public void removeNote(int index) {
        notes.remove(index);
        noteAdapter.notifyItemRemoved(index);
    }

    @Override
    public void showHistoryError(String errInfo) {
        Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "getHistoryFailed ---- " + errInfo);
        // Undoes the increment made in onRefresh so the next pull retries the same page; the guard
        // keeps pageIndex from going below 0, for example when the first load at page 0 fails.
        if (pageIndex > 0) {
            pageIndex--;
        }
        hideFooterView();
        refreshLayout.setRefreshing(false);
        DialogUtils.dismissProgressDialog();
    }

    /**
     * The input was already cleared when sending, so the failed text is not restored here; the UI
     * just returns to hold-to-talk mode.
     */
    @Override
    public void showSendError(String errInfo) {
        Logger.logInfo("sendFailed ---- errInfo：" + errInfo);
        showVoiceInputReady();
        hideKeyboard();
    }

    /**
     * Unlike history errors, pageIndex is left alone, since load-more works from a timestamp
     * rather than a page.
     */
    @Override
    public void showLoadMoreError(String errInfo) {
        Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "loadMoreFailed ---- " + errInfo);
        hideFooterView();
        DialogUtils.dismissProgressDialog();
    }

    @Override
    public void showDeleteError(String errInfo) {
        Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "deleteMsgFailed ---- " + errInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_smart_note_speech, container, false);
        Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "onCreateView");
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "onActivityCreated");
        // initViews must run first: it sets context and every view field that loadInitialNotes and
        // the callbacks use.
        initViews();
        loadInitialNotes();
        registerEventBus();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position comes from the adapter's last selection rather than from the menu item, so
        // it must still index the notes list; Menu.FIRST copies the note and Menu.FIRST + 1 asks
        // the presenter to delete it.
        int position = noteAdapter.getSelectedPosition();
        NoteBean note = notes.get(position);
        switch (item.getItemId()) {
            case Menu.FIRST:
                presenter.copyNote(context, note);
                break;
            case Menu.FIRST + 1:
                presenter.deleteNoteAt(notes, position);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_new_speech_note:
                checkLoginState();
                break;
            case R.id.iv_chat_voice:
                // The voice and keyboard buttons switch the bottom bar between hold-to-talk and
                // typing modes.
                showVoiceInputReady();
                hideKeyboard();
                break;
            case R.id.iv_chat_keyboard:
                showIdleState();
                showKeyboard();
                break;
            case R.id.btn_send_msg:
                sendTextMessage();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        // Touching the list hides the keyboard but returns false, so the RecyclerView still
        // handles the scroll.
        if (notesRecycler.equals(view)) {
            hideKeyboard();
            return false;
        }
        // Press and hold the input area to record, release to recognize
        if (speechInputContainer.equals(view)) {
            // Returning true below consumes ACTION_DOWN, which Android requires for the later
            // ACTION_UP or ACTION_CANCEL to reach this listener; release stops listening and shows
            // the recognizing state until the final result event arrives.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startSpeechRecognition();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Logger.logInfo("松开手指，拿缓存发送：" + cachedSpeech);
                    speechEngine.stopListening();
                    showSpeechRecognizing();
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus in the text box means typing mode, so the speech panel hides; losing focus,
        // including through hideKeyboard's clearFocus, restores hold-to-talk mode.
        if (view.equals(messageEdit)) {
            if (hasFocus) {
                showIdleState();
            } else {
                showVoiceInputReady();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Send is enabled only while the box holds at least one character; whitespace counts here
        // but is trimmed away by sendTextMessage.
        sendButton.setEnabled(s != null && s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Runs on the main thread, so it can update views directly. Payloads are told apart by type: a
     * SpeechResultBean, an Integer volume level or a SpeechError; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectBundle objectBundle) {
        Object object = objectBundle.getValue();
        if (object instanceof SpeechResultBean) {
            SpeechResultBean speechResult = (SpeechResultBean) object;
            // On the final result the text sent is cachedSpeech, the text of the last non-final
            // event; the final event's own text is not read here.
            if (speechResult.isLast()) {
                sendCachedSpeech();
                showVoiceInputReady();
            } else {
                cachedSpeech = speechResult.getResult();
                Logger.logInfo("添加识别缓存：" + cachedSpeech);
                UiHelper.setTextViewText(messageEdit, speechResult.getResult());
            }
        } else if (object instanceof Integer) {
            // Volume is scaled by 0.05: a level of 10 gives amplitude 10 * 0.1 / 2 = 0.5, and 20
            // gives 1.0.
            waveformView.setAmplitude(((int) object) * 0.1f / 2);
        } else if (object instanceof SpeechError) {
            Logger.logClassMessage(SmartInputVoiceActivity.class, "error:" + ((SpeechError) object).getPlainDescription(true));
            showVoiceInputReady();
        }
    }

    @Override
    public void onRefresh() {
        // Each pull advances one page before asking for 15 notes, so the first pull requests page
        // 1 after the initial page 0 load.
        pageIndex++;
        presenter.loadHistory(pageIndex, 15);
    }

    private void sendCachedSpeech() {
        // Skips empty text, so a final result with nothing cached sends nothing.
        if (StringUtils.isEmpty(cachedSpeech)) {
            return;
        }
        Logger.logInfo("sendCacheSpeech：" + cachedSpeech);
        presenter.sendNote(cachedSpeech);
        // Clearing the cache keeps a repeated final event from sending the same text twice.
        cachedSpeech = "";
        UiHelper.setTextViewText(messageEdit, "");
    }

    /**
     * Registered on the adapter in loadInitialNotes; both handlers are empty.
     */
    private NoteAdapter.NoteItemListener noteItemListener = new NoteAdapter.NoteItemListener() {
        @Override
        public void onNoteClick(View view, int position) {

        }

        @Override
        public void onNoteLongClick(View view, int position) {
        }
    };

    /**
     * Turns raw RecyclerView scroll events into ScrollCallback calls.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollCallback.onScrollStateChanged2(recyclerView, newState);
            // Edges are checked only once scrolling stops: canScrollVertically(1) false means the
            // list is at its bottom, and (-1) false means it is at its top; a list shorter than
            // the screen reports both.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!recyclerView.canScrollVertically(1)) {
                    scrollCallback.onReachBottom(recyclerView);
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollCallback.onReachTop(recyclerView);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // A dy of 0 counts as an upward scroll.
            if (dy > 0) {
                // Down
                scrollCallback.onScrolledDown(recyclerView, dy);
            } else {
                // Up
                scrollCallback.onScrolledUp(recyclerView, dy);
            }
        }
    };

    /**
     * Only onReachBottom does work; the other hooks are empty.
     */
    private ScrollCallback scrollCallback = new ScrollCallback() {

        @Override
        public void onReachBottom(RecyclerView view) {
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            // The cast to LinearLayoutManager relies on the manager set in initViews.
            int totalCount = layoutManager.getItemCount(), lastVisiblePos;
            LinearLayoutManager manager = ((LinearLayoutManager) layoutManager);
            lastVisiblePos = manager.findLastCompletelyVisibleItemPosition();
            // findLastCompletelyVisibleItemPosition returns -1 when no item is fully shown, such
            // as one note taller than the screen, so the partly visible last item is used instead.
            lastVisiblePos = lastVisiblePos == -1 ? manager.findLastVisibleItemPosition() : lastVisiblePos;
            // Loads more only when the last visible item is the list's final one: with 20 notes,
            // position 19 triggers it and 18 does not.
            if (lastVisiblePos == totalCount - 1) {
                showFooterAndLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged2(RecyclerView view, int state) {

        }

        @Override
        public void onReachTop(RecyclerView view) {

        }

        @Override
        public void onScrolledUp(RecyclerView view, int dy) {

        }

        @Override
        public void onScrolledDown(RecyclerView view, int dy) {

        }
    };

    private void showFooterAndLoadMore() {
        // Slides the footer back to its resting offset over 300 ms and makes it visible as the
        // animation starts; hideFooterView slides it down again when results or errors come back.
        footerView.animate().translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                footerView.setVisibility(View.VISIBLE);
            }
        }).start();
        // The timestamp the presenter derives from the current notes goes to refreshMessages; the
        // answer arrives in refreshNotes or showLoadMoreError.
        String lastTimeStamp = presenter.getLastTimeStamp(notes);
        presenter.refreshMessages(lastTimeStamp);
    }

    private void hideFooterView() {
        // Moves the footer down by its own height but leaves it VISIBLE; before layout the height
        // is 0, so the footer does not move.
        footerView.animate().translationY(footerView.getHeight()).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    private void loadInitialNotes() {
        // Visibility is set from the list before the first load, so an empty screen shows the
        // placeholder; refreshNotes and showHistoryNotes update it once data arrives.
        emptyNoteLayout.setVisibility(notes == null || notes.size() < 1 ? View.VISIBLE : View.GONE);
        speechInputLayout.setVisibility(notes == null || notes.size() < 1 ? View.GONE : View.VISIBLE);
        // The adapter is created once and kept, wrapping the same notes list that the view
        // callbacks edit.
        if (null == noteAdapter) {
            noteAdapter = new NoteAdapter(notes, context);
        }
        notesRecycler.setAdapter(noteAdapter);
        noteAdapter.setOnNoteActionListener(noteItemListener);
        // First history request: pageIndex 0, 15 notes.
        presenter.loadHistory(pageIndex, 15);

        // Binding and starting the service happen only the first time; the command extra is put
        // after bindService, so it is carried by the startService call.
        if (intent == null) {
            intent = new Intent(context, SmartNoteIntentService.class);//被其启动的类
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            intent.putExtra("commend", "StartLoadMoreNote");
            context.startService(intent);
        }

        // The dialog stays up until one of the load callbacks dismisses it; the cast requires the
        // host activity to be a BaseActivity_.
        DialogUtils.showMessageProgressDialog((BaseActivity_) context, "正在加载笔记，请稍后");
    }

    private void initViews() {
        // context must be set first; showKeyboard, hideKeyboard and loadInitialNotes all use it.
        context = getActivity();
        createNoteButton = rootView.findViewById(R.id.btn_create_new_speech_note);
        createNoteButton.setBackgroundResource(ThemeResources.getButtonSelector());
        createNoteButton.setOnClickListener(this);

        emptyNoteLayout = rootView.findViewById(R.id.ll_note_empty_context);
        speechInputLayout = rootView.findViewById(R.id.ll_smart_speech_input);
        speechInputContainer = rootView.findViewById(R.id.rl_smart_note_speech_input);
        loadingView = rootView.findViewById(R.id.ll_speech_loading);
        voiceButton = rootView.findViewById(R.id.iv_chat_voice);
        voiceButton.setOnClickListener(this);
        keyboardButton = rootView.findViewById(R.id.iv_chat_keyboard);
        keyboardButton.setOnClickListener(this);
        messageEdit = rootView.findViewById(R.id.et_chat_message);
        messageEdit.addTextChangedListener(this);
        messageEdit.setOnFocusChangeListener(this);
        sendButton = rootView.findViewById(R.id.btn_send_msg);
        sendButton.setOnClickListener(this);
        // Stays disabled until onTextChanged sees text.
        sendButton.setEnabled(false);
        speechButton = rootView.findViewById(R.id.iv_speech_input);

        stopSpeechText = rootView.findViewById(R.id.tv_stop_speech);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        notesRecycler = rootView.findViewById(R.id.rcv_smart_speech_notes);
        footerView = rootView.findViewById(R.id.include_footer_view);

        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light);
        // The refresh spinner ends 24 dp below the top, converted to pixels for the current screen
        // density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics()));
        // The footer starts hidden; showFooterAndLoadMore makes it visible on the first load-more.
        footerView.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        notesRecycler.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(getActivity());
        notesRecycler.setHasFixedSize(true);
        notesRecycler.setLayoutManager(layoutManager);
        notesRecycler.setItemAnimator(new DefaultItemAnimator());
        // Touch listeners on the list and on the speech panel both go to onTouch, which tells them
        // apart by view.
        notesRecycler.setOnTouchListener(this);

        speechInputContainer.setOnTouchListener(this);

        waveformView = rootView.findViewById(R.id.waveform_view);

    }

    private void showKeyboard() {
        // The keyboard is requested only if the box actually takes focus; gaining focus also fires
        // onFocusChange, which switches to typing mode.
        if (messageEdit.requestFocus()) {
            InputMethodManager softInputManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            if (softInputManager != null) {
                softInputManager.showSoftInput(messageEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager softInputManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        if (softInputManager != null) {
            softInputManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        }
        // Clearing focus fires onFocusChange, which switches the bar back to hold-to-talk mode
        // when the box had focus.
        messageEdit.clearFocus();
    }

    /**
     * Sends the trimmed text; the note the server keeps is added by appendNote, as for speech.
     */
    private void sendTextMessage() {
        // Text that trims to empty is dropped without clearing the box.
        String newMessage = messageEdit.getText().toString().trim();
        if (StringUtils.isEmpty(newMessage)) {
            return;
        }
        presenter.sendNote(newMessage);
        UiHelper.setTextViewText(messageEdit, "");
    }

    /**
     * Hold-to-talk mode: the panel shows the speech button and its prompt, and the keyboard button
     * offers a switch to typing.
     */
    private void showVoiceInputReady() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechInputContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        speechButton.setVisibility(View.VISIBLE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(stopSpeechText, "按住说话");
    }

    /**
     * Recording mode: the waveform replaces the speech button and the prompt changes to the
     * release text.
     */
    private void showSpeechRecording() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechInputContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        speechButton.setVisibility(View.GONE);
        waveformView.setVisibility(View.VISIBLE);
        stopSpeechText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(stopSpeechText, "松开发送");
    }

    /**
     * Recognizing mode after release: the loading view shows until the final result or an error
     * resets the bar to hold-to-talk.
     */
    private void showSpeechRecognizing() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechInputContainer.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        speechButton.setVisibility(View.GONE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(stopSpeechText, "识别中");
    }

    /**
     * Typing mode: the whole speech panel is hidden and only the voice button remains to switch
     * back.
     */
    private void showIdleState() {
        keyboardButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        speechInputContainer.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        speechButton.setVisibility(View.GONE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.GONE);
    }

    private void checkLoginState() {
        // Expects at least three entries: id, token and timeout. All three must be non-empty to
        // reveal the input bar, otherwise a toast is shown; this only changes visibility and does
        // not load notes.
        String[] loginInfo = StringUtils.getSmartNoteLoginInfo();
        String id = loginInfo[0];
        String token = loginInfo[1];
        String timeout = loginInfo[2];
        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(token) && !StringUtils.isEmpty(timeout)) {
            emptyNoteLayout.setVisibility(View.GONE);
            speechInputLayout.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.smart_note_please_scan_login));
        }
    }

    private void startSpeechRecognition() {
        showSpeechRecording();
        // A new helper is created and initialised on every press before listening starts; the
        // ACTION_UP branch of onTouch calls stopListening on this instance.
        speechEngine = new SpeechRecognizeHelper(context);
        speechEngine.initRecognizer();
        speechEngine.startListening();
    }

    private void registerEventBus() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Set once the bound service connects and null before that, so onDestroy only sends the stop
     * command when a connection exists.
     */
    private SmartNoteIntentService.LoadMoreBinder serviceBinder = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String t = String.valueOf(name);
            Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "onServiceDisconnected" + t);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logClassMessage(SmartNoteSpeechInputFragment.class, "ServiceConnection onServiceConnected");
            // The cast requires the service's binder to be a LoadMoreBinder.
            serviceBinder = (SmartNoteIntentService.LoadMoreBinder) service;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with registerEventBus; the stop command goes through the binder
        // before unbinding the connection made in loadInitialNotes.
        EventBus.getDefault().unregister(this);
        if (serviceBinder != null) {
            serviceBinder.handleCommand("StopLoadMoreNotes");
        }
        context.unbindService(serviceConnection);
    }

    /**
     * Hooks fed by scrollListener: onScrollStateChanged2 gets every state change, the reach
     * methods fire only at idle, and the scrolled methods split on the sign of dy.
     */
    interface ScrollCallback {

        void onScrollStateChanged2(RecyclerView recyclerView, int newState);

        void onReachTop(RecyclerView recyclerView);

        void onReachBottom(RecyclerView recyclerView);

        void onScrolledUp(RecyclerView recyclerView, int dy);

        void onScrolledDown(RecyclerView recyclerView, int dy);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabeledValueHolder holder) {
        // Login success reloads history from page 0. A load-more success from the service
        // pulls notes newer than the last timestamp.
        String value = (String) holder.getValue();
        // The value must be a String or the cast above throws; values other than these two results
        // are ignored.
        if ("RESULT_LOGIN_SUCCESS".equals(value)) {
            pageIndex = 0;
            presenter.loadHistory(pageIndex, 15);
            DialogUtils.showMessageProgressDialog((BaseActivity_) context, StringUtils.getStringResource(R.string.smart_note_on_loading_note));
        } else if ("RESULT_LOAD_MORE_SUCCESS".equals(value)) {
            String lastTimeStamp = presenter.getLastTimeStamp(notes);
            presenter.refreshMessages(lastTimeStamp);
        }
    }

}
