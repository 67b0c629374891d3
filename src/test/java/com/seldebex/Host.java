package com.seldebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.StubServer;

import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The host's part in tests: the stub server on loopback and the passing of time on the main looper. */
public class Host {
    /**
     * Stays null until the first start and doubles as the flag that the server is up.
     */
    private static ByteArrayOutputStream serverOut = null;

    /** Starts the stub server once per process with this ad config and points UrlConfig at it. */
    public static synchronized void startServer(String configFile) throws Exception {
        if (serverOut == null) {
            serverOut = new ByteArrayOutputStream();
            // Port 0 lets the system pick a free port, which is then read back. Autoflush makes
            // each logged line visible to serverLog at once.
            int port = StubServer.start(0, configFile, new PrintStream(serverOut, true))
                    .getAddress().getPort();
            StubServer.pointUrlConfig(port);
        }
    }

    public static synchronized String serverLog() {
        return serverOut.toString();
    }

    /** Runs the main looper, letting time pass, until the condition holds (25 s of its time at most). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 steps of 50 ms looper time, which is 25 s. The 10 ms real sleep lets the
        // server and loader threads make progress.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checked once more, so a condition met on the last step still passes.
        if (!condition.call()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** The messages that reached Unity in this test. */
    public static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
