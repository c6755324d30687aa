/*
 * Drives the app from SplashActivity to whichever screen it starts, passing optional cat_id or
 * res_id system properties as integer extras. It then prints either the splash's state and latest
 * toast, or every visible non-empty text of the next screen. The waits come from BackendTest,
 * which points the app at the local RecipeBackend before any activity runs.
 */
package com.daltaza.app.mykhansama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: runs SplashActivity against the backend stand-in, follows it into the
 * screen it opens and prints that screen. mvn -q test -Dtest=AppStart [-Dcat_id=N | -Dres_id=N]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends BackendTest {

    @Test
    public void start() {
        Intent extras = new Intent();
        // Only properties that are set become extras, and a non-numeric value makes parseInt throw
        // NumberFormatException, which fails the run.
        for (String extra : new String[] {"cat_id", "res_id"}) {
            if (System.getProperty(extra) != null) {
                extras.putExtra(extra, Integer.parseInt(System.getProperty(extra)));
            }
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class, extras).setup().get();
        // Either condition ends the wait, so an error toast stops it without waiting for the
        // splash to close.
        waitFor(() -> splash.isFinishing() || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(splash.getApplication()).getNextStartedActivity();
        // No started activity means the splash never moved on, so its closing state and latest
        // toast are printed instead of a screen.
        if (next == null) {
            System.out.println("Screen: SplashActivity" + (splash.isFinishing() ? " (closed)" : ""));
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Activity screen = open(next);
        // One second of looper time with no real condition lets the new screen's background loads
        // land before its texts are read.
        long settle = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settle);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk in child order; a hidden view ends the walk for its whole subtree, since
     * isShown is false for its children too.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
