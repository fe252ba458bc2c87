package com.talrirex.hbls;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start: Robolectric is the host. Starts the app from the launcher and shows its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Asserts nothing itself. It fails only if the launch, the text walk or the drawing throws.
     */
    @Test
    public void start() throws Exception {
        Activity splash = TestApp.launch();
        System.out.println("== " + splash.getClass().getSimpleName());
        for (String text : TestApp.texts(splash)) System.out.println(text);
        // The relative path resolves against the test run's working directory.
        File png = new File("target/screen.png");
        TestApp.savePng(splash, png);
        System.out.println("== saved " + png.getAbsolutePath());
    }
}
