/*
 * A shared receiver speaks the current time through TextToSpeech, creating the speech engine on
 * first use.
 */
package com.welsavex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Speaks the time on the minute tick that starts each hour.
 */
public final class TimeReporter {

    public static final Lazy<TimeReporter> instance = new Lazy<>(TimeReporter::new);

    public final AtomicBoolean registered = new AtomicBoolean();

    private TextToSpeech speech;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read at the moment of each broadcast; only minute 0 speaks, formatted with the
            // device's 12 or 24 hour setting.
            Calendar now = Calendar.getInstance();
            if (now.get(Calendar.MINUTE) == 0) {
                speak(context, DateFormat.getTimeFormat(context).format(now.getTime()));
            }
        }
    };

    private void speak(Context context, String text) {
        if (speech != null) {
            // QUEUE_FLUSH drops anything still being spoken; "time" is the utterance id.
            speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "time");
        } else {
            // The first call only starts the engine with the application context; once
            // initialisation succeeds, the listener calls speak again, which now finds the engine
            // and speaks. If initialisation fails, that text is not spoken.
            speech = new TextToSpeech(context.getApplicationContext(), status -> {
                if (status == TextToSpeech.SUCCESS) speak(context, text);
            });
        }
    }
}
