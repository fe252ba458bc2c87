package com.talrirex.hbls.helper;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ScratchTmpTest {
    @Test
    public void t() throws Exception {
        ShadowLog.stream = System.out;
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", ex -> { System.out.println("GOT " + ex.getRequestMethod() + " " + ex.getRequestURI()); ex.sendResponseHeaders(200, -1); ex.close(); });
        s.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
        System.out.println("proxy=" + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
        System.out.println("TS=" + MiscUtils.getInternetTimestamp());
        System.out.println("SEL=" + java.net.ProxySelector.getDefault().select(new java.net.URI("http://www.baidu.com")));
        s.stop(0);
    }
}
