package com.talrirex.hbls.service;

import android.accessibilityservice.AccessibilityService;
import android.speech.tts.TextToSpeech;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. While it runs, getInstance returns it; the main screen shows
 * its main layout only then, and the amount announcement speaks through its TextToSpeech.
 */
public class QhbService extends AccessibilityService {

    private static QhbService instance;

    private TextToSpeech tts;

    /**
     * Null while the service is not running.
     */
    public static QhbService getInstance() {
        return instance;
    }

    public TextToSpeech getTts() {
        return tts;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and cleared in onDestroy, so getInstance is non-null only while the service is
        // alive.
        instance = this;
        tts = new TextToSpeech(this, null);
    }

    @Override
    public void onDestroy() {
        // Cleared before the shutdown, so callers stop reaching this service first. After this,
        // getTts returns null.
        instance = null;
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
