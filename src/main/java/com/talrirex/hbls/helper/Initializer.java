/*
 * One-time startup step that creates the notification channel on the application instance.
 */
package com.talrirex.hbls.helper;

import com.talrirex.hbls.APP;

/**
 * 应用启动时的一次性初始化
 */
public class Initializer {

    public static void init() {
        NotifyHelper.createChannel(APP.getInstance());
    }
}
