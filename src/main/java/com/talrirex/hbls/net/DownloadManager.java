/*
 * Downloads one URL to a file on AsyncTask's thread pool. The static current field holds the
 * active task, so download ignores new requests until that task finishes or is cancelled.
 * doInBackground streams the body in 8 KB chunks and publishes whole-percent progress. It returns
 * 1 when done, 2 for a non-200 status or any exception, and 0 when cancelled. Progress and
 * completion reach the listener on the main thread, where onPostExecute or onCancelled clears
 * current.
 */
package com.talrirex.hbls.net;

import android.os.AsyncTask;

import com.talrirex.hbls.helper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：同一时间只有一个下载，在后台线程进行，进度与结果在主线程回调
 */
public class DownloadManager extends AsyncTask<Void, Integer, Integer> {

    private static DownloadManager current;

    final String url;
    final File file;
    final DownloadListener listener;

    DownloadManager(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    public static void download(String url, File file, DownloadListener listener) {
        // A request made while another runs is dropped, and its listener is never called.
        if (isDownloading()) {
            return;
        }
        current = new DownloadManager(url, file, listener);
        current.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static boolean isDownloading() {
        return current != null;
    }

    public static void cancel() {
        if (current != null) {
            // false means the thread is not interrupted; the read loop sees isCancelled at its
            // next chunk.
            current.cancel(false);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("DownloadManager", url + " code:" + conn.getResponseCode());
                return 2;
            }
            // -1 when the server sends no length.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] bytes = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(bytes)) != -1) {
                if (isCancelled()) {
                    break;
                }
                out.write(bytes, 0, n);
                done += n;
                // Example: a total of 5000000 with 2500000 done gives 50. Multiplying as long
                // avoids int overflow. With no length, percent stays -1, the same as the starting
                // lastPercent, so no progress is published.
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                // Publishing only on change limits main-thread callbacks to about one per percent.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    publishProgress(percent);
                }
            }
            out.close();
            in.close();
            // A cancelled download deletes the partial file. onCancelled then reports 0 whatever
            // this returns.
            if (isCancelled()) {
                file.delete();
                return 0;
            }
            return 1;
        } catch (Exception e) {
            Logger.error("DownloadManager", url + " fail:" + e.getMessage());
            return 2;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Integer code) {
        current = null;
        listener.onComplete(code, file);
    }

    @Override
    protected void onCancelled(Integer code) {
        current = null;
        listener.onComplete(0, file);
    }
}
