/*
 * Wraps TextToSpeech so that speak toggles: while an utterance plays, a call stops it; otherwise
 * it queues the text. Engine setup is asynchronous, and onInit sets ready, so calls made before it
 * succeeds are dropped. destroy shuts the engine down, after which the object cannot speak.
 */
package com.lorbeza.hola.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

public class Speaker implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    private boolean ready = false;
    /**
     * Set when speech is queued and cleared by the progress listener on finish or error; it
     * decides between stopping and speaking.
     */
    private boolean isPlaying = false;

    public Speaker(Context context) {
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Spanish for Mexico in three-letter codes; the result of setLanguage is not checked,
            // so ready becomes true even if the locale is unsupported.
            tts.setLanguage(new Locale("spa", "MEX"));
            ready = true;
        } else {
            ready = false;
        }
    }

    public void speak(String text) {

        if(isPlaying) {
            tts.stop();
            isPlaying = false;
        } else {
            if (ready) {
                isPlaying = true;
                HashMap<String, String> hash = new HashMap();
                hash.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));

                // Callbacks come on a TTS thread; resetting isPlaying there makes the next speak
                // call talk again instead of stopping.
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {

                    }

                    @Override
                    public void onDone(String utteranceId) {
                        isPlaying = false;
                    }

                    @Override
                    public void onError(String utteranceId) {
                        isPlaying = false;
                    }
                });
                Bundle params = new Bundle();
                params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "id");
                // QUEUE_ADD places this utterance after any still pending.
                tts.speak(text, TextToSpeech.QUEUE_ADD, params, "UniqueId");
            }
        }
    }

    public void destroy() {
        tts.shutdown();
    }
}
