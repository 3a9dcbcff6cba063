/*
 * Wraps the platform TextToSpeech engine to speak Japanese messages, either replacing what is
 * playing or queuing behind it. The constructor starts the engine asynchronously. Only when the
 * init callback reports success and Japanese is available does it set the language, mark speech as
 * enabled and attach a progress listener. Until then both speak methods silently do nothing, so
 * calls made right after construction are dropped. Every utterance carries the same ID, and
 * release shuts the engine down when the owner is finished with it.
 */
package jp.zalderio.busbutton;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class Announce {

    private TextToSpeech tts;
    private Context context;
    /**
     * Set only from the init callback, and both speak methods check it before touching the engine.
     */
    private boolean isTtsEnabled;

    public Announce(Context context) {
        this.context = context;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // isLanguageAvailable returns LANG_AVAILABLE (0) or higher when the language,
                    // its country or its variant is supported, and negative codes when the voice
                    // data is missing or the language is unsupported.
                    if (tts.isLanguageAvailable(Locale.JAPANESE) >= TextToSpeech.LANG_AVAILABLE) {
                        tts.setLanguage(Locale.JAPANESE);
                        isTtsEnabled = true;
                        // set speech synthesize event listener
                        setTtsListener();
                    } else {
                        L.d("Cannot find available locale");
                    }
                } else {
                    L.d("TextToSpeech Init Error");
                }
            }
        });
    }

    /**
     * Speaks at once and flushes anything queued or playing. An empty message is ignored and
     * leaves current speech running, and nothing is spoken until the engine is ready in Japanese.
     */
    public void speechText(String message) {
        // The message must be non-null, since its length is read before anything is spoken.
        if (isTtsEnabled && message.length() > 0) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
            // API 21 added the Bundle-based speak overload; older versions take the utterance ID
            // through a parameter map instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, "messageID");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
                tts.speak(message, TextToSpeech.QUEUE_FLUSH, params);
            }
            L.d(message);
        }
    }

    /**
     * Queues the message behind anything already queued or playing; unlike speechText, it does not
     * skip an empty message.
     */
    public void speechTextAdd(String message) {
        if (!isTtsEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(message, TextToSpeech.QUEUE_ADD, null, "messageID");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "messageID");
            tts.speak(message, TextToSpeech.QUEUE_ADD, params);
        }
        L.d(message);
    }

    private void setTtsListener() {
        int listenerResult =
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onDone(String utteranceId) {

                    }

                    @Override
                    public void onError(String utteranceId) {
                        L.d("progress on Error " + utteranceId);
                    }

                    @Override
                    public void onStart(String utteranceId) {

                    }
                }
                );
        if (listenerResult != TextToSpeech.SUCCESS) {
            L.e("failed to add utterance progress listener");
        }
    }

    public void stop(){
        tts.stop();
    }

    public void release(){
        if(tts != null){
            tts.shutdown();
        }
    }

}
