package com.talrirex.hbls.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** POST and download against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * 102400 bytes. The startServer() loop fills them with (byte) i, so the pattern repeats every
     * 256 bytes and a misplaced or dropped piece fails assertArrayEquals.
     */
    private final byte[] apk = new byte[100 * 1024];
    private final List<Integer> progress = new ArrayList<>();
    /**
     * -1 means no completion yet; waitForEnd() polls until it changes.
     */
    private int code = -1;
    private File done;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Replies "got <Content-Type> <body>", so one string checks both the header a client sent
        // and its body decoded as UTF-8.
        server.createContext("/api", ex -> answer(ex, 200, ("got " + ex.getRequestHeaders().getFirst("Content-Type")
                + " " + read(ex.getRequestBody())).getBytes("UTF-8"), 0));
        server.createContext("/fail", ex -> answer(ex, 500, "no".getBytes(), 0));
        server.createContext("/app.apk", ex -> answer(ex, 200, apk, 0));
        // With a 50 ms pause after each of the 13 pieces (102400 / 8192 = 12.5, rounded up), the
        // transfer takes at least about 650 ms, which leaves time to cancel.
        server.createContext("/slow.apk", ex -> answer(ex, 200, apk, 50));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postReturnsTheAnswerAndNullOnFailure() {
        // HttpPostUtils must send form-urlencoded UTF-8, and the non-ASCII value must come back
        // unchanged.
        assertEquals("got application/x-www-form-urlencoded; charset=utf-8 app_name=红包&package_name=p",
                HttpPostUtils.post(base + "/api", "app_name=红包&package_name=p"));
        // HttpsUtils sends text/xml with UTF-8 for the same echo.
        assertEquals("got text/xml; charset=utf-8 <xml><a>1</a></xml>", HttpsUtils.post(base + "/api", "<xml><a>1</a></xml>"));
        assertNull(HttpPostUtils.post(base + "/fail", "a=1"));
        // Both clients return null rather than throw: once for a 500 answer, and once when nothing
        // answers on local port 1.
        assertNull(HttpsUtils.post("http://127.0.0.1:1/api", "a=1"));
    }

    @Test
    public void downloadWritesTheFileWithProgress() throws Exception {
        File file = new File(tmp.getRoot(), "app.apk");
        DownloadManager.download(base + "/app.apk", file, new Recorder());
        // download() returns at once with the transfer running, so isDownloading() is already
        // true.
        assertTrue(DownloadManager.isDownloading());
        waitForEnd();
        assertEquals(1, code);
        assertEquals(file, done);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The last progress value must be 100, and the loop below requires each value to be
        // strictly greater than the one before, so no percentage is reported twice.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) > progress.get(i - 1));
        assertFalse(DownloadManager.isDownloading());
    }

    @Test
    public void cancelStopsTheDownloadAndDropsThePart() throws Exception {
        File file = new File(tmp.getRoot(), "slow.apk");
        DownloadManager.download(base + "/slow.apk", file, new Recorder());
        // a second download while one runs is not started
        DownloadManager.download(base + "/app.apk", new File(tmp.getRoot(), "other.apk"), new Recorder());
        long end = System.currentTimeMillis() + 10000;
        while (progress.isEmpty() && System.currentTimeMillis() < end) idle();
        DownloadManager.cancel();
        waitForEnd();
        assertEquals(0, code);
        // After a cancel, the code is 0 and the partly written file is gone.
        assertFalse(file.exists());
        assertFalse(new File(tmp.getRoot(), "other.apk").exists());
    }

    @Test
    public void missingFileFails() {
        // No context matches /none.apk, so HttpServer answers 404.
        DownloadManager.download(base + "/none.apk", new File(tmp.getRoot(), "none.apk"), new Recorder());
        waitForEnd();
        assertEquals(2, code);
    }

    private void waitForEnd() {
        // Gives up after 10 seconds of wall time, leaving code at -1 so the following assertion
        // fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (code < 0 && System.currentTimeMillis() < end) idle();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, then sleeps 10 ms so the download thread can
        // make progress between rounds.
        shadowOf(Looper.getMainLooper()).idle();
        try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    class Recorder implements DownloadListener {
        @Override
        public void onProgress(int percent) {
            progress.add(percent);
        }

        @Override
        public void onComplete(int c, File file) {
            // Only the first completion is kept, so a later call cannot overwrite the code and
            // file the test checks.
            if (code < 0) {
                code = c;
                done = file;
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        // Stops when read returns 0 or -1.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }

    /** Sends the bytes in 8 KB pieces, pausing between pieces when asked. */
    private static void answer(HttpExchange ex, int status, byte[] body, int pauseMs) throws java.io.IOException {
        // The request body is drained before replying, including for requests whose body is not
        // used.
        read(ex.getRequestBody());
        // The exact body length goes out as Content-Length, so the client knows the full size in
        // advance.
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        try {
            // Writes 8192-byte pieces; for 102400 bytes that is 12 full pieces and a last one of
            // 4096 bytes, each flushed before the optional pause.
            for (int i = 0; i < body.length; i += 8192) {
                out.write(body, i, Math.min(8192, body.length - i));
                out.flush();
                if (pauseMs > 0) Thread.sleep(pauseMs);
            }
        } catch (Exception e) {
            // the client went away (cancel)
        }
        // Closes the exchange even after a failed write.
        ex.close();
    }
}
