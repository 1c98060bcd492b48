/*
 * Turns a per-minute time broadcast on or off for a shared TimeReporter, driven by the "enabled"
 * extra of each start request, and keeps the service in the foreground with a silent notification
 * while it is on. Registration and unregistration happen under a lock on the reporter, and its
 * registered flag makes repeated requests in the same direction do nothing. When on, the
 * notification carries a Stop action whose PendingIntent starts this same service with "enabled"
 * false. That request takes the off path, which unregisters the receiver, drops foreground state
 * and stops the service.
 */
package com.welsavex.health.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welsavex.base.DecorViewHolder;
import com.welsavex.base.TimeReporter;
import com.welsavex.base.NotificationIds;
import com.welsavex.base.AppContext;
import com.welsavex.base.NotificationBuilder;
import com.welsavex.retroclock.digitalclockforoldphones.R;

public final class TomatoService extends Service {

    public static final int FLAG_OFF = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The base class result is returned unchanged at the end, so restart behaviour after the
        // process is killed is the Service default.
        int result = super.onStartCommand(intent, flags, startId);

        final boolean on;

        // A null intent, as on a system restart of a sticky service, is treated as off, so such a
        // restart tears down rather than re-registers.
        if (intent != null) on = intent.getBooleanExtra("enabled", false);
        else on = false;

        TimeReporter reporter = TimeReporter.instance.getValue();

        // Checking and changing the registered flag together with the register or unregister call
        // happens inside one lock, so any other code synchronizing on the same reporter sees them
        // as a single step.
        synchronized (reporter) {
            //开启或关闭时间播报器
            if (on) {

                // Two "enabled" requests in a row register the receiver only once; the second
                // finds the flag already set.
                if (!reporter.registered.get()) {

                    DecorViewHolder.log(new Object[0]);

                    // ACTION_TIME_TICK is delivered once a minute and only to receivers registered
                    // in code, which is why it is registered here at runtime.
                    IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);

                    AppContext.get().registerReceiver(reporter.receiver, filter);

                    reporter.registered.set(true);
                }

            } else {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // so the flag check makes repeated off requests harmless. It must also be the same
                // context used for registering.
                if (reporter.registered.get()) {

                    DecorViewHolder.log(new Object[0]);

                    AppContext.get().unregisterReceiver(reporter.receiver);

                    reporter.registered.set(false);
                }
            }
        }

        if (on) {

            NotificationIds ids = NotificationIds.instance.getValue();

            NotificationBuilder nb = new NotificationBuilder(
                    this,
                    "TIME_REPORT_CHANNEL"
            );

            nb.contentTitle = NotificationBuilder.limitLength(getString(R.string.time_report));
            nb.notification.icon = R.drawable.ic_notification;
            nb.color = 0xFF009EFD;
            nb.notification.defaults = Notification.DEFAULT_LIGHTS;
            nb.notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            nb.priority = Notification.PRIORITY_LOW;
            nb.notification.flags &= ~Notification.FLAG_AUTO_CANCEL;

            // A null sound, the sonification audio attributes and an empty vibration pattern keep
            // the notification from making sound or vibrating.
            nb.notification.sound = null;
            nb.notification.audioStreamType = Notification.STREAM_DEFAULT;
            nb.notification.audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            nb.notification.vibrate = new long[0];
            nb.notification.ledARGB = 0;
            nb.notification.ledOnMS = 0;
            nb.notification.ledOffMS = 0;
            nb.notification.flags &= ~Notification.FLAG_SHOW_LIGHTS;
            nb.showWhen = false;

            Intent i = new Intent(this, TomatoService.class);
            i.putExtra("enabled", false);


            // Taking a fresh request code from the shared counter keeps this PendingIntent from
            // matching an earlier one for the same intent. FLAG_IMMUTABLE is required when
            // targeting Android 12 and later.
            nb.actions.add(new NotificationCompat.Action(
                    R.drawable.ic_stop,
                    getString(R.string.stop),
                    PendingIntent.getService(
                            this,
                            ids.nextId.getAndIncrement(),
                            i,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    )
            ));

            // Every on request reuses id 1, so a second one replaces the existing notification
            // rather than adding another.
            startForeground(1, nb.build());
        } else {
            // The notification is removed along with foreground state; the service then ends.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
        }
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only controlled through start requests.
        return null;
    }
}
