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
        // The app's servers are stand-ins here: point them at this machine, never at the named hosts.
        if (System.getProperty("server.url") == null) {
            System.setProperty("server.url", "http://127.0.0.1:9");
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
