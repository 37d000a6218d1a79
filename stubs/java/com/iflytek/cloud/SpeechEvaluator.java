// Stand-in for the iFlytek MSC SDK (not served by any registry): records the microphone (16 kHz mono 16-bit
// PCM, saved to "ise_audio_path") until stopEvaluating(), then scores each word of the text 0-5 from the
// loudness of its equal share of the recording. Every callback reaches its listener on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class SpeechEvaluator {
    private static final int RATE = 16000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<>();
    private volatile Thread worker;

    /**
     * Always reports 0, the SDK's success code, even when no microphone will be usable; that
     * failure shows only later, through onError from startEvaluating.
     */
    public static SpeechEvaluator createEvaluator(Context context, final InitListener listener) {
        SpeechEvaluator evaluator = new SpeechEvaluator();
        if (listener != null) {
            evaluator.main.post(() -> listener.onInit(0));
        }
        return evaluator;
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    /**
     * The params argument is ignored here, and of the values given to setParameter only
     * ise_audio_path is read; the SDK applies its evaluation settings, such as language and
     * category.
     */
    public void startEvaluating(final String text, String params, final EvaluatorListener listener) {
        final String path = this.params.get("ise_audio_path");
        worker = new Thread(() -> record(text, path, listener));
        worker.start();
    }

    public void stopEvaluating() {
        worker = null;
    }

    private void record(String text, String path, final EvaluatorListener listener) {
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(RATE, AudioRecord.getMinBufferSize(RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                throw new IllegalStateException("microphone not available");
            }
            recorder.startRecording();
        } catch (RuntimeException e) {
            main.post(() -> listener.onError(new SpeechError(e.toString())));
            return;
        }
        main.post(listener::onBeginOfSpeech);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        short[] buffer = new short[RATE / 10];
        long start = System.nanoTime();
        while (worker == Thread.currentThread()) {
            // never faster than real time, also where read() does not block
            if (pcm.size() / 2 >= (System.nanoTime() - start) / 1000000 * RATE / 1000) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            int n = recorder.read(buffer, 0, buffer.length);
            if (n <= 0) {
                break;
            }
            for (int i = 0; i < n; i++) {
                pcm.write(buffer[i]);
                pcm.write(buffer[i] >> 8);
            }
            final int volume = Math.round(score(buffer, 0, n) * 6);
            main.post(() -> listener.onVolumeChanged(volume));
        }
        recorder.stop();
        recorder.release();
        main.post(listener::onEndOfSpeech);
        byte[] bytes = pcm.toByteArray();
        if (path != null) {
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(bytes);
            } catch (IOException e) {
                main.post(() -> listener.onError(new SpeechError(e.toString())));
                return;
            }
        }
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        final EvaluatorResult result = new EvaluatorResult(xml(text, samples));
        main.post(() -> listener.onResult(result, true));
    }

    private static String xml(String text, short[] samples) {
        String[] words = text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        float sum = 0;
        int share = words.length == 0 ? 0 : samples.length / words.length;
        for (int i = 0; i < words.length; i++) {
            float s = Math.round(score(samples, i * share, share) * 10) / 10f;
            sum += s;
            String content = words[i].replaceAll("^[^A-Za-z]+|[^A-Za-z]+$", "")
                    .replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
            sb.append("<word content=\"").append(content).append("\" total_score=\"").append(s).append("\"/>");
        }
        float total = words.length == 0 ? 0 : Math.round(sum / words.length * 10) / 10f;
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result><read_sentence><rec_paper>"
                + "<read_chapter total_score=\"" + total + "\" word_count=\"" + words.length + "\"><sentence>"
                + sb + "</sentence></read_chapter></rec_paper></read_sentence></xml_result>";
    }

    // 0 for silence up to 5 for loud: RMS level from -45 dBFS to -15 dBFS, linear in dB
    private static float score(short[] samples, int from, int count) {
        double squares = 0;
        for (int i = from; i < from + count; i++) {
            squares += (double) samples[i] * samples[i];
        }
        if (squares == 0) {
            return 0;
        }
        double db = 20 * Math.log10(Math.sqrt(squares / count) / 32768);
        return (float) Math.max(0, Math.min(5, (db + 45) / 30 * 5));
    }
}
