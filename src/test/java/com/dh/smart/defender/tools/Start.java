package com.dh.smart.defender.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs ScreenRun under Robolectric and exits with its outcome. */
public class Start {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) {
            System.setProperty("screen.out", args[0]);
        }
        Result result = new JUnitCore().run(ScreenRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        boolean ok = result.wasSuccessful();
        System.out.println("start: " + (ok ? "OK" : "FAILED"));
        // Robolectric leaves a non-daemon main thread behind; exit so that exec:java returns.
        System.exit(ok ? 0 : 1);
    }
}
