/*
 * Wraps the speech SDK's recognizer and dialog for dictation and passes everything on over the
 * default EventBus. initRecognizer must run before startListening, stopListening or startDialog,
 * because it creates both the recognizer and the dialog. Its flag sets both silence endpoints to
 * 4000 or 15000. Results from the recognizer listener and from the dialog listener both go through
 * handleResult, which merges them by sentence number and posts the joined text. Errors and volume
 * levels are posted in ObjectBundle too.
 */
package com.elviro.annetconsultation.engine;

import android.content.Context;
import android.os.Bundle;

import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.event.ObjectBundle;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizeHelper {

    private Context context;
    private SpeechRecognizer recognizer;
    private RecognizerDialog recognizerDialog;
    public SpeechRecognizeHelper(Context context) {
        this.context = context;
    }
    /**
     * Results are keyed by each one's sn field. Because LinkedHashMap keeps insertion order,
     * joining the values rebuilds the text in arrival order, and a repeated sn replaces its
     * earlier text.
     */
    private HashMap<String, String> results = new LinkedHashMap<>();
    // 初始化监听器。
    private InitListener initListener = code -> {
        Logger.logClassMessage(SpeechRecognizeHelper.class, "SpeechRecognizer init() code = " + code);
        // A nonzero init code shows a toast with that code. Zero is only logged.
        if (code != 0) {
            ToastUtils.showShortToast("初始化失败，错误码：" + code);
        }
    };

    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onError(SpeechError speechError) {
            Logger.logClassMessage(SpeechRecognizeHelper.class, speechError.toString());
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            handleResult(recognizerResult, b);
        }
    };

    /**
     * Dialog results take the same handleResult path as direct listening, so both share the
     * results map.
     */
    public void startDialog() {
        recognizerDialog.setListener(dialogListener);
        recognizerDialog.show();
    }

    /**
     * 开启语音听写
     */
    public void startListening() {
        recognizer.startListening(recognizerListener);
    }
    /**
     * 结束听写
     */
    public void stopListening() {
        recognizer.stopListening();
    }

    public void initRecognizer(boolean isShort) {
        // 1. 创建SpeechRecognizer对象，第二个参数： 传入InitListener监听器
        recognizer = SpeechRecognizer.createRecognizer(context, initListener);
        // 2.设置听写参数
        // 清空参数
        recognizer.setParameter("params", null);

        // 设置听写引擎
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");
        // 设置语言
        recognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        recognizer.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter("vad_bos", isShort ? "4000" : "15000");

        // 设置语音后端点
        recognizer.setParameter("vad_eos", isShort ? "4000" : "15000");

        // 设置标点符号
        recognizer.setParameter("asr_ptt", "1");
        // The dialog uses the same init listener, so a failure to create it reports through the
        // same toast.
        recognizerDialog = new RecognizerDialog(context, initListener);
    }

    public void initRecognizer() {
        initRecognizer(false);
    }

    /**
     * 听写监听器
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            Logger.logClassMessage(SpeechRecognizeHelper.class, "开始录音");
        }

        @Override
        public void onError(SpeechError error) {
            String msg = error.getPlainDescription(true);
            Logger.logClassMessage(SpeechRecognizeHelper.class, "error:" + msg );
            // The error is posted in the same ObjectBundle wrapper that is used for volume and
            // results.
            EventBus.getDefault().post(new ObjectBundle(error));

        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            Logger.logClassMessage(SpeechRecognizeHelper.class, "结束录音");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            handleResult(results, isLast);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // The volume is boxed as an Integer and posted on every change.
            EventBus.getDefault().post(new ObjectBundle(Integer.valueOf(volume)));
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {}
    };

    private void handleResult(RecognizerResult recognizerResult, boolean isLast) {
        String text = BeanJsonParser.parseRecognizedText(recognizerResult.getResultString());
        // If the result string is not valid JSON, sn stays null and the text is stored under the
        // null key, which LinkedHashMap accepts.
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        results.put(sn, text);
        // Example: sn 1 with text "ab" posts "ab", then sn 2 with text "cd" posts "abcd". A later
        // sn 2 with text "ce" would post "abce".
        StringBuilder resultBuffer = new StringBuilder();
        for (String key : results.keySet()) {
            resultBuffer.append(results.get(key));
        }
        String result =  resultBuffer.toString();
        // Each callback posts the joined text so far. The last one also posts the bare string. The
        // results map is cleared after the last one, so the next session starts with no old text.
        EventBus.getDefault().post(new ObjectBundle(new SpeechResultBean(result, isLast)));
        Logger.logText("isLast：" + isLast + " ---- 识别结果：" + result);
        if (isLast) {
            // 最后的结果
            EventBus.getDefault().post(new ObjectBundle(result));
            results.clear();
        }
    }
}
