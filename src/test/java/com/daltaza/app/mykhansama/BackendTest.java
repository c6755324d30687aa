package com.daltaza.app.mykhansama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import recipes.RecipeBackend;

/**
 * Starts the backend stand-in once and points the app at it (the recipes.backend setting, unless
 * one is given), and lets the app's background work come back to the main thread.
 */
public abstract class BackendTest {

    static final RecipeBackend backend = startBackend();

    private static RecipeBackend startBackend() {
        try {
            RecipeBackend started = new RecipeBackend(0);
            if (System.getProperty("recipes.backend") == null) {
                System.setProperty("recipes.backend", started.address());
            }
            return started;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the app starts, waited for. */
    static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the splash screen with these extras until it starts the next screen. */
    static Intent splash(Intent extras) {
        Robolectric.buildActivity(SplashActivity.class, extras).setup();
        return nextStartedActivity();
    }

    /** Starts the activity that an intent names, as the system does. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
