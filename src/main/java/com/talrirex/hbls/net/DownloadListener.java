package com.talrirex.hbls.net;

import java.io.File;

public interface DownloadListener {
    /**
     * @param progress 下载百分比，在主线程回调
     */
    void onProgress(int progress);

    /**
     * @param code 0 已取消，1 下载完成，其它 失败
     */
    void onComplete(int code, File file);
}
