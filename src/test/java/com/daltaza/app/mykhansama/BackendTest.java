package com.daltaza.app.mykhansama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** Runs the splash screen and starts the home screen it opens. */
    static MainActivity home() {
        return (MainActivity) open(splash(new Intent()));
    }

    /** The view under root whose text is this, or null. */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view of the screen that shows this text, as a user does. */
    static void click(Activity screen, String text) {
        viewWithText(screen.getWindow().getDecorView(), text).performClick();
    }

    /** The item view at this position of the list, scrolled to. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text that each item of the list shows in the view with this id. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) item(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Taps the item of the list whose view with this id shows this text. */
    static void clickItem(RecyclerView list, int id, String text) {
        item(list, texts(list, id).indexOf(text)).performClick();
    }

    /** Pulls the layout down to refresh, as a user does. */
    static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
