package com.telvolio.webapp.component.ai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.JavaScriptUtils;
import com.telvolio.webapp.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 语音识别（系统 SpeechRecognizer）：识别出的文字回调给页面，失败时回调空字符串。须在主线程调用。
 */
public class SpeechRecogComponent {
    /**
     * Holds the recognizer from the latest start call. finish() destroys whatever is held here,
     * and each start creates a new one.
     */
    private SpeechRecognizer recognizer;

    /**
     * Every path ends with one answer to callbackName. The text is empty when recognition is
     * unavailable or fails.
     */
    public void startSpeechRecog(final Activity activity, final String callbackName) {
        // Checked before any recognizer is created, so this early exit has nothing to destroy.
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            CommonUtils.showToast(activity, "当前设备不支持语音识别");
            answer(activity, callbackName, "");
            return;
        }
        recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Only the first, best-ranked candidate is sent. A missing or empty list answers
                // "".
                finish(activity, callbackName, texts == null || texts.isEmpty() ? "" : texts.get(0));
            }

            @Override
            public void onError(int error) {
                // Any error code, including no speech heard, answers the page with an empty
                // string.
                finish(activity, callbackName, "");
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
                CommonUtils.showToast(activity, "请说话");
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Free-form model with Mandarin as the recognition language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    private void finish(Activity activity, String callbackName, String text) {
        recognizer.destroy();
        answer(activity, callbackName, text);
    }

    private static void answer(Activity activity, String callbackName, String text) {
        if (!TextUtils.isEmpty(callbackName)) {
            String script = JavaScriptUtils.geneciCallbackFunction(callbackName, text);
            // The activity must be a MainActivity; any other activity makes this cast throw.
            JavaScriptUtils.postJsInWebView(activity, ((MainActivity) activity).getWebFragment().getBrowser(), script);
        }
    }
}
