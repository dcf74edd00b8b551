/*
 * One shared instance owns a TextToSpeech engine built on the application context. speak plays a
 * text at once after a successful init; otherwise it keeps only the latest text, which onInit
 * speaks and then clears.
 */
package com.ffb.voice.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks texts with the system text-to-speech engine; a text given before the engine is ready is
 * spoken once it is.
 */
public class VoicePlayer implements TextToSpeech.OnInitListener {
    private static VoicePlayer instance;
    private final TextToSpeech tts;
    private boolean ready;
    private String pending;

    private VoicePlayer(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized VoicePlayer getInstance(Context context) {
        if (instance == null) instance = new VoicePlayer(context);
        return instance;
    }

    @Override
    public void onInit(int status) {
        // After a failed init ready stays false, so later texts are only stored and never spoken.
        ready = status == TextToSpeech.SUCCESS;
        if (ready && pending != null) speak(pending);
        pending = null;
    }

    @SuppressWarnings("deprecation")
    public void speak(String text) {
        if (!ready) {
            pending = text;
            return;
        }
        // QUEUE_FLUSH drops whatever is still being spoken.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
