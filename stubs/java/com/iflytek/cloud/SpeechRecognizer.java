// Stand-in for iFlytek MSC SpeechRecognizer: there is no speech engine here, so a recognition begins,
// ends when stopped and calls back with no result (the engine's "no speech" error 10118). As the
// engine does, it answers later, on the main looper, not inside stopListening.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 10118;

    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        RecognizerListener l = listener;
        listener = null;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onEndOfSpeech();
                l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
            });
        }
    }
}
