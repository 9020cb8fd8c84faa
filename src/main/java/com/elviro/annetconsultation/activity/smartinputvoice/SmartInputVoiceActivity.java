/*
 * Runs a chat-style input screen that sends text as messages, whether typed or recognised from
 * speech, and adds each one to a list once it is sent. Typed text goes through sendTextMessage to
 * the presenter, which calls back onMessageSent or onSendFailed. Speech starts on touch-down of
 * the speech area, which creates a fresh SpeechRecognizeHelper. Results, volume levels and errors
 * then arrive as ObjectBundle events on the default EventBus and are handled on the main thread.
 * The layout switches between text mode and three speech states by toggling the same seven views.
 */
package com.elviro.annetconsultation.activity.smartinputvoice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.smartinput.SmartInputActivity;
import com.elviro.annetconsultation.adapter.SmartInputAdapter;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.bean.SmartInputMessage;
import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.SpeechRecognizeHelper;
import com.elviro.annetconsultation.engine.event.ObjectBundle;
import com.elviro.annetconsultation.fragment.smartnote.view.WaveformView;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.LoadingView;
import com.elviro.annetconsultation.yblxt.R;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能语音输入
 */
public class SmartInputVoiceActivity extends MVPBaseActivity<SmartInputVoiceView, SmartInputVoicePresenter>
        implements SmartInputVoiceView, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
        View.OnFocusChangeListener, View.OnTouchListener {

    // 文字输入布局
    private ListView messageList;
    private ImageView voiceButton;
    private EditText messageInput;
    private Button sendButton;
    private ImageView keyboardButton;

    // 语音输入布局相关
    private RelativeLayout speechLayout;
    private LoadingView loadingView;
    private ImageView speechIcon;
    private WaveformView waveformView;
    private TextView stopSpeechText;

    private SmartInputAdapter messageAdapter;

    /**
     * Backs the adapter. Only onMessageSent appends to it, and the adapter must be notified after
     * each change.
     */
    private List<SmartInputMessage> messages = new ArrayList<>();

    private SmartInputInfoBean inputInfoBean;

    /**
     * Replaced on every touch-down; ACTION_UP stops whichever instance was created last.
     */
    private SpeechRecognizeHelper speechRecognizer;

    /**
     * Holds the latest partial speech text. sendCachedSpeech sends it on the final event and then
     * resets it to empty.
     */
    private String cachedSpeech;

    /**
     * 消息发送成功
     *
     * @param message 消息内容
     */
    @Override
    public void onMessageSent(String message) {
        // The time is passed in whole seconds, e.g. 12,345 ms gives 12. The input is then cleared
        // and the list scrolled to the newest item, whose index is size - 1.
        SmartInputMessage msg = new SmartInputMessage();
        msg.setMessage(message);
        msg.setTime(DateUtils.formatSmartTime(System.currentTimeMillis() / 1000));
        messages.add(msg);
        messageAdapter.notifyDataSetChanged();
        UiHelper.setTextViewText(messageInput, "");
        showPressToSpeakState();
        hideKeyboard();
        messageList.requestFocusFromTouch();
        messageList.setSelection(messages.size() - 1);
    }

    /**
     * 消息发送失败
     *
     * @param errInfo 错误信息
     */
    @Override
    public void onSendFailed(String errInfo) {
        // Unlike success, the typed text and the list are kept, so the text stays in the box to be
        // sent again; only the mode resets.
        Logger.logText("sendFailed ---- errInfo：" + errInfo);
        showPressToSpeakState();
        hideKeyboard();
    }

    /**
     * 点击事件监听
     *
     * @param view 被点击的控件（按钮）
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_basehead_right:
                // The right header icon opens SmartInputActivity and closes this screen instead of
                // stacking on top of it.
                startActivity(new Intent(this, SmartInputActivity.class));
                finish();
                break;
            case R.id.iv_chat_keyboard:
                showTextInputMode();
                showKeyboard();
                break;
            case R.id.iv_chat_voice:
                // Returns to press-to-speak. Hiding the keyboard also clears the input's focus,
                // which calls onFocusChange with false and applies the same state again.
                showPressToSpeakState();
                hideKeyboard();
                break;
            case R.id.btn_send_msg:
                sendTextMessage();
                break;
        }
    }

    /**
     * 手动输入和获取语音焦点监听
     *
     * @param view     输入文本框控件
     * @param hasFocus 是否获得焦点
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When the input gains focus the screen switches to text mode; when it loses focus, e.g.
        // through hideKeyboard, it returns to press-to-speak.
        if (view.equals(messageInput)) {
            if (hasFocus) {
                showTextInputMode();
            } else {
                showPressToSpeakState();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * 监听输入文本
     *
     * @param s      文字内容
     * @param start  开始位置
     * @param before 删除字数
     * @param count  添加字数
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enabled for any non-empty text, including spaces only. sendTextMessage trims, so such
        // text sends nothing.
        sendButton.setEnabled(s != null && s.length() > 0);
    }

    /**
     * 列表选择
     *
     * @param adapterView 列表
     * @param view        被选择物品内容控件
     * @param i           被选择的位置
     * @param l           id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_input_voice);
        initViews();
        initData();
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate, so the bus stops calling this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectBundle objectBundle) {
        Object value = objectBundle.getValue();
        if (value instanceof SpeechResultBean) {
            SpeechResultBean speechResult = (SpeechResultBean) value;
            // On the final event the cached text is sent, and that text is the latest non-final
            // result; the final event's own result is not read here. Each earlier result replaces,
            // rather than adds to, the cache and the text shown in the input box.
            if (speechResult.isLast()) {
                sendCachedSpeech();
                showPressToSpeakState();
            } else {
                cachedSpeech = speechResult.getResult();
                Logger.logText("添加识别缓存：" + cachedSpeech);
                UiHelper.setTextViewText(messageInput, speechResult.getResult());
            }
        } else if (value instanceof Integer) {
            int volume = (int) value;
            // Volume becomes amplitude by dividing by 20, e.g. 10 gives 0.5 and 30 gives 1.5.
            waveformView.setAmplitude(volume * 0.1f / 2.0f);
        } else if (value instanceof SpeechError) {
            SpeechError error = (SpeechError) value;
            // An error only logs and resets to press-to-speak; the cached text is neither sent nor
            // cleared.
            Logger.logClassMessage(SmartInputVoiceActivity.class, "error:" + error.getPlainDescription(true));
            showPressToSpeakState();
        }
    }

    /**
     * 按住说话监听
     *
     * @param v     按钮
     * @param event 事件
     * @return 事件结果
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event, even a null one, keeps the touch sequence here, so
        // ACTION_UP still arrives after ACTION_DOWN.
        if (event == null) {
            return true;
        }
        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            Logger.logText("松开手指，拿缓存发送：" + cachedSpeech);
            // Releasing only stops listening and shows the sending state; the send itself waits
            // for the final result event.
            speechRecognizer.stopListening();
            showSendingState();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startSpeechRecognition();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Text mode hides the speech area and all its indicators and shows the voice button for
     * switching back.
     */
    private void showTextInputMode() {
        keyboardButton.setVisibility(View.GONE);
        voiceButton.setVisibility(View.VISIBLE);
        speechLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        speechIcon.setVisibility(View.GONE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.GONE);
    }

    /**
     * Idle speech state: the speech icon with the hold prompt, and the keyboard button on offer.
     */
    private void showPressToSpeakState() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        speechIcon.setVisibility(View.VISIBLE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(stopSpeechText, "按住说话");
    }

    /**
     * While the area is held, the waveform replaces the icon and the prompt changes to
     * release-to-send.
     */
    private void showRecognizingState() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        speechIcon.setVisibility(View.GONE);
        waveformView.setVisibility(View.VISIBLE);
        stopSpeechText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(stopSpeechText, "松开发送");
    }

    /**
     * Shown from release until the final result or an error: the loading view is visible and the
     * label shows the recognising text.
     */
    private void showSendingState() {
        keyboardButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);
        speechLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        speechIcon.setVisibility(View.GONE);
        waveformView.setVisibility(View.GONE);
        stopSpeechText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(stopSpeechText, "识别中");
    }

    private void initViews() {
        // The header fields styled below are not assigned in this class, so initHeadView is called
        // first to look them up.
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(titleText, "智能语音输入法");
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        rightIcon.setImageResource(R.drawable.annet_nav_scan_grey);
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);

        messageList = findViewById(R.id.lv_smart_input_msg);
        messageList.setOnItemClickListener(this);

        speechLayout = findViewById(R.id.rl_smart_speech_input);
        loadingView = findViewById(R.id.ll_speech_loading);

        voiceButton = findViewById(R.id.iv_chat_voice);
        voiceButton.setOnClickListener(this);
        keyboardButton = findViewById(R.id.iv_chat_keyboard);
        keyboardButton.setOnClickListener(this);
        messageInput = findViewById(R.id.et_chat_message);
        messageInput.addTextChangedListener(this);
        messageInput.setOnFocusChangeListener(this);
        sendButton = findViewById(R.id.btn_send_msg);
        sendButton.setOnClickListener(this);
        // Starts disabled because the box is empty; onTextChanged enables it later.
        sendButton.setEnabled(false);
        speechIcon = findViewById(R.id.iv_speech_input);
        stopSpeechText = findViewById(R.id.tv_stop_speech);
        waveformView = findViewById(R.id.waveform_view);
        // The whole speech layout is the hold-to-talk target, and onTouch handles it.
        speechLayout.setOnTouchListener(this);
        // Every view is found before this line, since it touches seven of them.
        showPressToSpeakState();
    }

    private void initData() {
        // Uses the same extra key the confirm presenter writes. A null bean turns every send into
        // a logged no-op in the presenter.
        inputInfoBean = (SmartInputInfoBean) getIntent().getSerializableExtra("smartInputInfoBean");
        if (messageAdapter == null) {
            messageAdapter = new SmartInputAdapter(this, messages, R.layout.item_smart_input_message);
        }
        messageList.setAdapter(messageAdapter);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void sendCachedSpeech() {
        // Nothing is sent when no partial result arrived, e.g. a press released before any speech.
        if (StringUtils.isEmpty(cachedSpeech)) {
            return;
        }
        Logger.logText("sendCacheSpeech：" + cachedSpeech);
        presenter.sendMessage(inputInfoBean, cachedSpeech);
        // The cache and the input are cleared right after the hand-off, before the send result is
        // known, so a later final event cannot resend the same text.
        cachedSpeech = "";
        UiHelper.setTextViewText(messageInput, "");
    }

    private void showKeyboard() {
        // The soft keyboard is requested only if the input actually took focus.
        if (messageInput.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        }
        // Clearing focus fires onFocusChange(false), which applies the press-to-speak state again.
        messageInput.clearFocus();
    }

    private void sendTextMessage() {
        // The trimmed text is what gets sent; the box is cleared only on success, in
        // onMessageSent.
        String message = messageInput.getText().toString().trim();
        if (StringUtils.isEmpty(message)) {
            return;
        }
        presenter.sendMessage(inputInfoBean, message);
    }

    private void startSpeechRecognition() {
        showRecognizingState();
        // A new helper is built and initialised on each press, and the previous instance is
        // dropped without any call on it here.
        speechRecognizer = new SpeechRecognizeHelper(this);
        speechRecognizer.initRecognizer();
        speechRecognizer.startListening();
    }
}
