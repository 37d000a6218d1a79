/*
 * Wraps the speech synthesizer and speech evaluator held by the application object behind static
 * calls. Each engine is fetched from the application context on first use and then kept in a
 * static field. startEvaluating sends text to the evaluator, and each result string is turned by
 * xmlParser into a score map handed to the caller's xmlParserListener. Errors go to a
 * SynthesizerErrorListener and stop the evaluation. startSynthesizer speaks text and reports
 * completion through SynthesizerFinishListener.
 */
package com.example.module_homeframework.spovoc_module.Utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;

import com.example.module_homeframework.projectInfo.HomeFramwork_Application;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SpeechEvaluatorUtils {
    static MediaRecorder recorder;
    static String TAG = "SpeechEvaluatorUtils";

    static SpeechEvaluator mSpeechEvaluator;// 语音评测对象
    static SpeechSynthesizer mSpeechSynthesizer;// 语音合成对象
    private static SpeechEvaluatorUtils instance = null;
    /**
     * Double-checked lazy creation; the lock is taken on PermissionManager.class, not on this
     * class.
     */
    public static SpeechEvaluatorUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new SpeechEvaluatorUtils();
                }
            }
        }
        return instance;
    }
    public static void startSynthesizer(Context mContext, String content,SynthesizerFinishListener  synthesizerFinishListener) {
        if (mSpeechSynthesizer == null) {
            // The application context must be a HomeFramwork_Application, otherwise this cast
            // throws ClassCastException.
            HomeFramwork_Application application = (HomeFramwork_Application) mContext.getApplicationContext();
            mSpeechSynthesizer = application.mSpeechSynthesizer;
        }
        try {
            mSpeechSynthesizer.startSpeaking(content, new SynthesizerListener() {
                @Override
                public void onSpeakBegin() {

                }

                @Override
                public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

                }

                @Override
                public void onSpeakPaused() {

                }

                @Override
                public void onSpeakResumed() {

                }

                @Override
                public void onSpeakProgress(int percent, int beginPos, int endPos) {

                }

                @Override
                public void onCompleted(SpeechError speechError) {
                        // speechError is not checked, so the listener runs for any completion
                        // callback.
                        synthesizerFinishListener.Synthesizer();
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                }
            });
        } catch (Exception e) {
            // Failures while starting, including a null synthesizer from the application, are only
            // logged, and the finish listener is not called.
            Log.e(TAG, "startSynthesizer: " + e.toString());
        }
    }
    public static void stopSynthesizer(Context mContext) {
        if (mSpeechSynthesizer == null) {
            HomeFramwork_Application application = (HomeFramwork_Application) mContext.getApplicationContext();
            mSpeechSynthesizer = application.mSpeechSynthesizer;
        }
        // Requires the application to supply a synthesizer; a null one throws NullPointerException
        // here, since this call has no try.
        mSpeechSynthesizer.stopSpeaking();
    }
    public static void startEvaluating(Context mContext, String content,xmlParserListener xmlParserListener,SynthesizerErrorListener error) {
        if (mSpeechEvaluator == null) {
            HomeFramwork_Application application = (HomeFramwork_Application) mContext.getApplicationContext();
            mSpeechEvaluator = application.mSpeechEvaluator;
        }
        try {
            // Parentheses become spaces before evaluation, e.g. "red (apple)" becomes "red  apple
            // ".
            String content2 = content.replace("(", " ").replace(")", " ");
            mSpeechEvaluator.startEvaluating(content2, null,
                    new EvaluatorListener() {

                @Override
                public void onVolumeChanged(int volume) {}

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onEndOfSpeech() {

                }

                        @Override
                public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
                    // Runs for every result callback without checking isLast, and passes the
                    // parsed map rather than the raw XML.
                    xmlParserListener.parser(xmlParser(evaluatorResult.getResultString()));
                }

                @Override
                public void onError(SpeechError speechError) {
                    // The caller is notified first, then the session is stopped.
                    error.Error();
                    stopEvaluating();
                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

                }
            });
        } catch (Exception e) {
            // Here the order is reversed: the session is stopped before the caller is notified.
            stopEvaluating();
            error.Error();
        }
    }
    public static void stopEvaluating() {
        try {
            // If no evaluator was ever fetched, the resulting NullPointerException is caught and
            // logged below.
            mSpeechEvaluator.stopEvaluating();
            Log.e(TAG, "stopEvaluating: " );
        } catch (Exception e) {
            Log.e(TAG, "startEvaluating: " + e.toString());
        }
    }

    /**
     * 解析xml自动评分
     * 解析时可根据api自行扩展，此处只列举几个主要参数
     */
    static Map<Integer, Object> xmlParser(String xml) {
        // Key 0 of the result holds the overall score scaled from 0–5 to 0–100, e.g. total_score
        // 4.2 gives 84.0. Key 1 holds one map per scored word: its key 0 is the score as text and
        // its key 1 the word content.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止DOCTYPE，防止外部实体注入
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时保持默认设置
        }
        Map<Integer, Object> maps = new HashMap<>();
        List<Map<Integer, String>> list = new ArrayList<>();
        float total;
        try {
            Reader reader = new StringReader(xml);
            DocumentBuilder db = factory.newDocumentBuilder();
            Document document = db.parse(new InputSource(reader));
            NodeList nl = document.getElementsByTagName("read_chapter");
            // Only the first read_chapter element is read; it must have a total_score attribute,
            // because a NullPointerException from a missing one is not among the exceptions caught
            // below.
            total = Float.parseFloat(nl.item(0).getAttributes().getNamedItem("total_score").getNodeValue());
            maps.put(0, total / 5 * 100);
            nl = document.getElementsByTagName("word");
            for (int i = 0; i < nl.getLength(); i++) {
                NamedNodeMap namedNodeMap = nl.item(i).getAttributes();
                Node node = namedNodeMap.getNamedItem("total_score");
                // Words without total_score are skipped, so list indices need not match word
                // positions in the XML.
                if (node != null) {
                    float s = Float.parseFloat(node.getNodeValue());
                    String content = namedNodeMap.getNamedItem("content").getNodeValue();
                    Map<Integer, String> wordMap = new HashMap<>();
                    // Stored as float text, e.g. 3.5f becomes "3.5".
                    wordMap.put(0, s + "");
                    wordMap.put(1, content);
                    list.add(wordMap);
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Put after the try so key 1 is present even when parsing failed; key 0 is then absent.
        maps.put(1, list);
        return maps;
    }
    /**
     * Receives the map built by xmlParser.
     */
    public interface xmlParserListener{
            void parser(Map<Integer, Object> resultString);
    }
    /**
     * Called when evaluation fails to start or reports an error.
     */
    public interface SynthesizerErrorListener{
            void Error();
    }
    /**
     * Called from the synthesizer's completion callback.
     */
    public interface SynthesizerFinishListener{
        void Synthesizer();
    }
}
