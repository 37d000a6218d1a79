// Stand-in for the iFlytek MSC SDK (not served by any registry): speaks through Android's TextToSpeech;
// every callback reaches its listener on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private SynthesizerListener current;
    private int count;

    private SpeechSynthesizer(Context context) {
        tts = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                // The language is fixed to US English whatever voice settings are passed to
                // setParameter, unlike the SDK, where the settings choose the voice.
                tts.setLanguage(Locale.US);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {
                deliver(id, false, null);
            }

            public void onDone(String id) {
                deliver(id, true, null);
            }

            public void onError(String id) {
                deliver(id, true, new SpeechError("speaking failed"));
            }
        });
    }

    /**
     * Reports 0, the SDK's success code, at once, before TextToSpeech has finished starting; a
     * failed start shows only when startSpeaking answers "not ready".
     */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer(context);
        if (listener != null) {
            synthesizer.main.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    // Settings of the cloud engine; Android's engine keeps its own.
    public void setParameter(String key, String value) {
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        current = listener;
        String id = String.valueOf(++count);
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS) {
            deliver(id, true, new SpeechError("TextToSpeech not ready"));
        }
    }

    public void stopSpeaking() {
        current = null;
        tts.stop();
    }

    /**
     * Only onSpeakBegin and onCompleted are ever called; the SDK also reports buffering and
     * speaking progress.
     */
    private void deliver(final String id, final boolean end, final SpeechError error) {
        main.post(() -> {
            SynthesizerListener listener = current;
            if (listener == null || !id.equals(String.valueOf(count))) {
                return;
            }
            if (end) {
                current = null;
                listener.onCompleted(error);
            } else {
                listener.onSpeakBegin();
            }
        });
    }
}
