/*
 * One shared instance, created on first use, holding a counter that starts at 0 and can be
 * incremented atomically across threads.
 */
package com.welsavex.base;

import java.util.concurrent.atomic.AtomicInteger;

public final class NotificationIds {

    public static final Lazy<NotificationIds> instance = new Lazy<>(NotificationIds::new);

    public final AtomicInteger nextId = new AtomicInteger();
}
