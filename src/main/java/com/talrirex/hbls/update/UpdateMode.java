package com.talrirex.hbls.update;

/**
 * 检查更新方式
 */
public enum UpdateMode {
    /**
     * Automatic and manual modes compare versions and show a dialog. QQ_OFFLINE downloads directly
     * without one.
     */
    UPDATE_AUTO,//自动更新
    UPDATE_MANU,//手动更新
    QQ_OFFLINE,//QQ离线下载
}
