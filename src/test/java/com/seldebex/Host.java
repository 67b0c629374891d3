package com.seldebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The host's part in tests: the stub server on loopback and the passing of time on the main looper. */
public class Host {
    private static ByteArrayOutputStream serverOut = null;

    /** Starts the stub server once per run with stubs/adconfig.json and points UrlConfig at it. */
    public static synchronized void startServer() throws Exception {
        if (serverOut == null) {
            serverOut = new ByteArrayOutputStream();
            int port = StubServer.start(0, "stubs/adconfig.json", new PrintStream(serverOut, true))
                    .getAddress().getPort();
            StubServer.pointUrlConfig(port);
        }
    }

    public static synchronized String serverLog() {
        return serverOut.toString();
    }

    /** Runs the main looper, letting time pass, until the condition holds (10 s at most). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        if (!condition.call()) {
            throw new AssertionError("timed out waiting");
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
