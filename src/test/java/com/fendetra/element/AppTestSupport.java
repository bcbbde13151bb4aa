package com.fendetra.element;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.robolectric.shadows.ShadowEnvironment;

import stub.server.CatalogServer;

/**
 * Does the host's part for the tests: the stand-in server behind the JVM's proxy setting,
 * mounted external storage, and waiting on the app's own threads.
 */
public class AppTestSupport {
    static CatalogServer server;

    static CatalogServer startServer() throws Exception {
        // Starts once per JVM. Later calls only mount storage again, because the storage state can
        // change between tests.
        if (server == null) {
            server = new CatalogServer(new File("stubs/data"));
            // All app HTTP goes through this proxy, so every request reaches the loopback server
            // whatever host the app names.
            System.setProperty("http.proxyHost", "127.0.0.1");
            // Port 0 lets the server take a free port, and start returns it.
            System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        }
        ShadowEnvironment.setExternalStorageState("mounted");
        return server;
    }

    /** Idles the main looper until the condition holds (the app's threads post to it), at most 10 s. */
    static boolean waitFor(Condition condition) throws Exception {
        // 200 × 50 ms gives the 10 s limit. A timeout returns false, so callers that ignore the
        // result just carry on.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    interface Condition {
        boolean holds() throws Exception;
    }
}
