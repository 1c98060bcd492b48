/*
 * Assembles a notification in one build call: it creates the channel, feeds title, icon, colour,
 * priority, timestamp visibility and actions into NotificationCompat.Builder, then overwrites the
 * built notification's legacy alert fields from the template. Callers set the public fields first;
 * the template carries settings the compat builder is not given here.
 */
package com.welsavex.base;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a notification's fields; build() creates the channel where needed and copies the sound,
 * vibration, light and flag settings set on {@link #notification} into the result.
 */
public final class NotificationBuilder {

    /**
     * 5 * 1024 gives 5120 characters.
     */
    private static final int MAX_LENGTH = 5 * 1024;

    private final Context context;
    private final String channelId;

    public CharSequence contentTitle;
    public final Notification notification = new Notification();
    public int color;
    public int priority;
    public boolean showWhen = true;
    public final List<NotificationCompat.Action> actions = new ArrayList<>();

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitLength(CharSequence text) {
        // Longer text keeps only its first 5120 characters; null and shorter text come back
        // unchanged.
        return text != null && text.length() > MAX_LENGTH ? text.subSequence(0, MAX_LENGTH) : text;
    }

    public Notification build() {
        // Runs on every build with low importance and the title as name; creating an existing id
        // again does not change its importance, and below Android 8.0 the compat call does nothing
        // because channels do not exist there.
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(channelId, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(contentTitle)
                        .build());
        // The small icon comes from the template's icon field, and actions are added in list
        // order.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(contentTitle)
                .setSmallIcon(notification.icon)
                .setColor(color)
                .setPriority(priority)
                .setShowWhen(showWhen);
        for (NotificationCompat.Action action : actions) {
            builder.addAction(action);
        }
        Notification result = builder.build();
        result.defaults = notification.defaults;
        // Assigned rather than merged, so any flags the compat builder set are replaced by the
        // template's flags.
        result.flags = notification.flags;
        result.sound = notification.sound;
        result.audioStreamType = notification.audioStreamType;
        result.audioAttributes = notification.audioAttributes;
        result.vibrate = notification.vibrate;
        result.ledARGB = notification.ledARGB;
        result.ledOnMS = notification.ledOnMS;
        result.ledOffMS = notification.ledOffMS;
        return result;
    }
}
