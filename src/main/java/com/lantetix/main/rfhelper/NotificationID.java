package com.lantetix.main.rfhelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out a new id on every call, so notifications and pending intents don't replace each other.
 */
public class NotificationID {

    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int getID() {
        return counter.incrementAndGet();
    }
}
