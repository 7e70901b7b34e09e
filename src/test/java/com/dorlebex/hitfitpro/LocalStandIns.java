package com.dorlebex.hitfitpro;

import android.os.Looper;
import hitfitserver.HitFitServer;
import java.util.function.BooleanSupplier;
import org.robolectric.Shadows;

/**
 * Test set-up: starts the server stand-in on 127.0.0.1 and points the app's settings at it (hitfit.server,
 * hitfit.strava, hitfit.diagnose) and at the band stand-in (hitfit.band), before the application starts.
 */
public final class LocalStandIns {

    /**
     * Created once per process and then reused; start is synchronized so that two callers can't
     * start two servers.
     */
    private static HitFitServer server;

    private LocalStandIns() {
    }

    public static synchronized HitFitServer start(String bandKind) {
        try {
            // Port 0 asks for any free port, so the URL is read back from the server instead of
            // being fixed.
            if (server == null) server = HitFitServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The properties are set on every call, even when the server already runs, so a later call
        // can change the band kind.
        System.setProperty("hitfit.server", server.getBaseUrl());
        System.setProperty("hitfit.strava", server.getBaseUrl());
        System.setProperty("hitfit.diagnose", server.getBaseUrl());
        System.setProperty("hitfit.band", bandKind);
        return server;
    }

    /**
     * As start, with windows shown as on a device: Robolectric hides them unless told, and then GIFs and animations
     * never end and switches don't toggle on a tap. Each test class runs in a process of its own, so this stays with it.
     */
    public static HitFitServer startShown(String bandKind) {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        return start(bandKind);
    }

    /** Runs the main looper until the condition holds (answers from the server or the band come on other threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 800);   // 20 s: a loaded machine answers late
    }

    /** Runs the main looper for 5 s, for what comes on other threads and can't be waited on by a condition. */
    public static void settle() {
        // A condition that is never true makes the loop run out all 200 rounds.
        waitFor(() -> false, 200);
    }

    private static boolean waitFor(BooleanSupplier condition, int rounds) {
        for (int i = 0; i < rounds; i++) {
            // idle runs only what is due at the looper's current time; it never moves the clock
            // forward.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt flag is restored for the caller, and the wait reports false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last check after the rounds catches an answer that came in during the final sleep.
        return condition.getAsBoolean();
    }
}
