package com.talrirex.hbls.service;

import android.service.notification.NotificationListenerService;

/**
 * The app's notification listener. The main screen checks that the user has granted it
 * notification access and that it runs.
 */
public class QhbNotificationService extends NotificationListenerService {
}
