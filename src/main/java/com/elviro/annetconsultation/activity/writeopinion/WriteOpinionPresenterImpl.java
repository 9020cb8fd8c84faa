/*
 * Runs the opinion-writing screen: it looks up the activity's views, switches between keyboard
 * input and press-to-speak input, drives speech recognition, and loads and saves the text as a
 * draft keyed by the consultation id. Pressing the mic button starts a fresh recognizer and shows
 * the waveform; releasing it stops listening and restores the prompt. Recognition results, volume
 * levels and errors arrive as ObjectBundle events forwarded by the activity, and only the final
 * result is inserted at the cursor. bindViews must run first, since every other method uses the
 * views and the activity it stores.
 */
package com.elviro.annetconsultation.activity.writeopinion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.SpeechRecognizeHelper;
import com.elviro.annetconsultation.engine.event.ObjectBundle;
import com.elviro.annetconsultation.fragment.smartnote.view.WaveformView;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.yblxt.R;
import com.iflytek.cloud.SpeechError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WriteOpinionPresenterImpl extends BasePresenter<WriteOpinionView> implements WriteOpinionPresenter {

    /**
     * Set in bindViews; used as the Context for system services and for creating the recognizer,
     * and as the source of the intent.
     */
    private WriteOpinionActivity activity;
    /**
     * Intent extra key read by loadConsultationId.
     */
    private final static String CONSULTATION_ID = "consultationId";
    /**
     * 文字输入
     */
    private EditText opinionEditText;
    private ImageView closeButton, speechIcon;
    private ImageView keyboardIcon;
    private View writeTag, speechTag;
    private LinearLayout keyboardLayout, speechLayout;

    /**语音输入**/
    private RelativeLayout speechInputLayout;
    private ImageView startSpeechButton;
    private TextView speechPromptText;
    /**
     * 语音音量波形
     */
    private WaveformView waveformView;

    /**
     * Starts empty but is replaced by the intent extra in loadConsultationId, which gives null
     * when the extra is absent; the draft is saved and restored under whatever value ends up here.
     */
    private String consultationId = "";

    /**
     * Null until the mic button is first pressed; each press replaces it with a new helper, and
     * stopSpeechRecognition stops whichever one is current.
     */
    private SpeechRecognizeHelper speechEngine;


    @SuppressLint("ClickableViewAccessibility")
    public void bindViews(WriteOpinionActivity activity) {
        this.activity = activity;
        speechInputLayout = activity.findViewById(R.id.rl_write_opinion_speech_input);
        opinionEditText = activity.findViewById(R.id.edit_opinion);
        closeButton = activity.findViewById(R.id.iv_close_write_opinion);
        keyboardIcon = activity.findViewById(R.id.iv_keyboard);
        writeTag = activity.findViewById(R.id.v_write_tag);
        keyboardLayout = activity.findViewById(R.id.ll_write_opinion_keyboard);
        speechIcon = activity.findViewById(R.id.iv_speech);
        speechTag = activity.findViewById(R.id.v_speech_tag);
        speechLayout = activity.findViewById(R.id.ll_write_opinion_speech);
        waveformView = activity.findViewById(R.id.waveform_view);
        startSpeechButton = activity.findViewById(R.id.iv_start_speech);
        speechPromptText = activity.findViewById(R.id.tv_speech_prompt);
        closeButton.setOnClickListener(view -> this.activity.finish());
        keyboardLayout.setOnClickListener(view -> switchToKeyboard());
        speechLayout.setOnClickListener(view -> showPressToSpeak());
        // The mic button works as push-to-talk: ACTION_DOWN switches the prompt to
        // release-to-recognize and starts listening, and ACTION_UP restores the press prompt and
        // stops listening. Every event is consumed by returning true, including a null event and
        // other actions such as moves.
        startSpeechButton.setOnTouchListener((view, event) -> {
            if (null == event) {
                return true;
            }
            if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                // showPressToSpeak already reaches stopSpeechRecognition through showSpeechMode
                // and hideSoftKeyboard, so listening is stopped there before the explicit call
                // below as well.
                showPressToSpeak();
                stopSpeechRecognition();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showReleaseToRecognize();
                startSpeechRecognition();
            }
            return true;
        });

        // 默认是长按说话模式
        showPressToSpeak();
    }

    /**
     * The activity, not this presenter, is handed to EventBus.getDefault().register; events reach onMessageEvent
     * here only because the activity's own subscriber method forwards them.
     */
    void registerEventBus() {
        EventBus.getDefault().register(activity);
    }

    /**
     * 保存草稿
     */
    void saveOpinion() {
        // Reads the text box directly; the activity calls this from onDestroy, so the draft
        // reflects the text at the moment the screen closes.
        String text = opinionEditText.getText().toString();
        StringUtils.saveConsultationDraft(consultationId, text);
    }

    void unregisterEventBus() {
        EventBus.getDefault().unregister(activity);
    }

    /**
     * 监听语音识别结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectBundle objectBundle) {
        Object o = objectBundle.getValue();
        if (o instanceof SpeechResultBean) {
            // 识别结果
            SpeechResultBean resultBean = (SpeechResultBean) o;
            handleSpeechResult(resultBean);
        } else if (o instanceof Integer) {
            int volume = (int) o;
            // Volume is scaled by 0.05 for the waveform: a volume of 20 gives 20 * 0.1 / 2 = 1.0,
            // and a volume of 0 gives a flat 0.0.
            float amplitude = volume * 0.1f / 2;
            waveformView.post(() -> {
                waveformView.setAmplitude(amplitude);
            });
        } else if (o instanceof SpeechError) {
            SpeechError speechError = (SpeechError) o;
            Logger.logText("error:" + speechError.getPlainDescription(true));
            // An error resets the UI to the press-to-speak state, which also hides the keyboard
            // and stops the current recognizer.
            showPressToSpeak();
        }
    }

    /**
     * Reads an EditText's text but tolerates null; a null box counts as empty, with length 0.
     */
    private String getTextOf(EditText mEditText) {
        if (null == mEditText) {
            return "";
        }
        return mEditText.getText().toString();
    }

    /**
     * 从草稿中还原意见
     */
    void restoreDraft() {
        // Relies on loadConsultationId having run first, because the draft is looked up by
        // consultationId and then written into the text box.
        StringUtils.restoreConsultationDraft(consultationId, opinionEditText);
    }

    public void loadConsultationId() {
        this.consultationId = activity.getIntent().getStringExtra(CONSULTATION_ID);
    }

    /**
     * 显示软键盘
     */
    private void showSoftKeyboard(Context context, EditText mEditText) {
        // The keyboard is requested only if the box actually takes focus; SHOW_IMPLICIT marks the
        // request as not forced.
        if (mEditText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm)
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void handleSpeechResult(SpeechResultBean resultBean) {
        if (null == resultBean) {
            Logger.logText("resultBean == null");
            return;
        }
        Logger.logText(resultBean.toString());
        // Partial results are only logged. Only the result flagged as last is inserted, after
        // which the UI returns to press-to-speak and listening stops.
        if (resultBean.isLast()) {
            // 最后一个
            insertTextAtCursor(resultBean.getResult(), opinionEditText);
            // 切换为长按模式
            showPressToSpeak();
            stopSpeechRecognition();
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard(Context context, EditText mEditText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        mEditText.clearFocus();
        // 隐藏键盘后，同时停止语音识别
        stopSpeechRecognition();
    }

    /**
     * 在当前光标处插入文字
     */
    private void insertTextAtCursor(String newText, EditText mEditText) {
        // Inserts only when the cursor lies inside the existing text and appends otherwise. For
        // the text "abc", cursor 1 gives "a" + new + "bc", while cursor 3 (the end) or -1 (no
        // selection) falls through to append.
        int cursorPosition = getCursorPosition(mEditText);
        if (cursorPosition >= 0 && cursorPosition < getTextOf(mEditText).length()) {
            // 在当前游标处插入
            mEditText.getEditableText().insert(cursorPosition, newText);
        } else {
            mEditText.append(newText);
        }
    }

    private int getCursorPosition(EditText mTypeEditText) {
        // Returns the selection start, which is -1 when the box has no selection.
        return mTypeEditText.getSelectionStart();
    }

    /**
     * 开始录音
     */
    private void startSpeechRecognition() {
        // A new helper is built on every press and overwrites the field, so a stop always targets
        // the most recent one.
        speechEngine = new SpeechRecognizeHelper(activity);
        speechEngine.initRecognizer();
        speechEngine.startListening();
    }

    /**
     * 停止录音
     */
    private void stopSpeechRecognition() {
        // Null before the first mic press. This branch is taken at startup, because bindViews
        // shows the press-to-speak state, which calls this method through hideSoftKeyboard.
        if (null == speechEngine) {
            Logger.logClassMessage(WriteOpinionPresenterImpl.class, "xunFeiEngine == null");
            return;
        }
        speechEngine.stopListening();
    }


    /**
     * 切换到长按说话
     */
    private void showPressToSpeak() {
        // Switches the tab icons to speech and hides the keyboard first, which also stops any
        // recognition in progress. It then shows the mic button and its prompt without the
        // waveform.
        showSpeechMode();
        speechInputLayout.setVisibility(View.VISIBLE);
        // 显示麦克风图标
        startSpeechButton.setVisibility(View.VISIBLE);
        // 显示提示文案
        speechPromptText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(speechPromptText, "按住说话");
        // 不显示波形
        waveformView.setVisibility(View.GONE);
    }

    /**
     * 显示松开识别页面
     */
    private void showReleaseToRecognize() {
        // Shown while the mic button is held: the button is hidden, the prompt changes, and the
        // waveform becomes visible so it can show the amplitude updates from onMessageEvent.
        speechInputLayout.setVisibility(View.VISIBLE);
        startSpeechButton.setVisibility(View.GONE);
        speechPromptText.setVisibility(View.VISIBLE);
        UiHelper.setTextViewText(speechPromptText, "松开识别");
        // 显示波形
        waveformView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换到输入法键盘
     */
    private void switchToKeyboard() {
        // Hides the whole speech panel, so only the text box and the soft keyboard remain.
        showKeyboardMode();
        speechInputLayout.setVisibility(View.GONE);
    }

    /**
     * Highlights the keyboard icon and its marker, dims the mic, then asks for the soft keyboard
     * on the opinion box.
     */
    private void showKeyboardMode() {
        speechIcon.setImageResource(R.drawable.chat_input_mic_small);
        keyboardIcon.setImageResource(R.drawable.annet_chat_keyboard_blue);
        speechTag.setVisibility(View.INVISIBLE);
        writeTag.setVisibility(View.VISIBLE);
        // 显示软键盘
        showSoftKeyboard(activity, opinionEditText);
    }

    /**
     * Mirror of showKeyboardMode for speech; hiding the keyboard here also stops the recognizer.
     */
    private void showSpeechMode() {
        speechIcon.setImageResource(R.drawable.annet_chat_mic_full_blue);
        keyboardIcon.setImageResource(R.drawable.annet_chat_input_keyboard);
        speechTag.setVisibility(View.VISIBLE);
        writeTag.setVisibility(View.INVISIBLE);
        hideSoftKeyboard(activity, opinionEditText);
    }

}
