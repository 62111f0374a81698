package com.evderix.jcoplus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command (mvn -q test -Dtest=StartApp) runs the app from its
 * launcher, prints the screen it reaches and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppRun run = AppRun.start(Long.getLong("millis", 5000));
        System.out.println("Screen: " + run.top().getClass().getName());
        for (String text : run.texts()) {
            System.out.println("  " + text);
        }
        run.screenshot("target/screenshot.png");
        System.out.println("Screenshot: target/screenshot.png");
    }
}
