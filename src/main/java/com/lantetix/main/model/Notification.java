package com.lantetix.main.model;

/**
 * One entry of NotificationAPIResponse's notifications list; no field of it is read.
 */
public class Notification {
}
