package com.lantetix.main.firebase;

/**
 * A received push message, as FirebaseMessagingService keeps it; the service reads its fields from
 * the payload's Bundle, so nothing is kept here yet.
 */
public class PushNotification {
}
