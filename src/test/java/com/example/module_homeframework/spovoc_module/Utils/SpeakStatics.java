/*
 * reset puts every static back to a starting value: null engines and sound pool, a recording path
 * rebuilt from whatever external storage directory is current, and an empty report. sounds exposes
 * the pool so tests can inspect what it played.
 */
package com.example.module_homeframework.spovoc_module.Utils;

import android.media.SoundPool;
import android.os.Environment;

import com.example.mylibrary.Tool.ReportTool;

import org.json.JSONObject;

/** Test support: these utilities keep the app's engines, recording path, sound pool and scores in statics,
 *  which outlive one test's application and storage; each test starts them afresh. */
public final class SpeakStatics {
    private SpeakStatics() {
    }

    public static void reset() {
        SpeechEvaluatorUtils.mSpeechEvaluator = null;
        SpeechEvaluatorUtils.mSpeechSynthesizer = null;
        RecorderAudioTrackUtils.filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise.pcm";
        SoundPoolUtils.soundPool = null;
        ReportTool.report = new JSONObject();
    }

    public static SoundPool sounds() {
        return SoundPoolUtils.soundPool;
    }
}
