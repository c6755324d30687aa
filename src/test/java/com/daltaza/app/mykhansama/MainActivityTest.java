/*
 * Checks the home screen after a real splash load: slider page count, the category and recipe
 * rows, the slider timer's wrap-around and its cancellation on destroy, the device token upload,
 * and the share and settings buttons. Each test starts from the catalogue the splash put into
 * DataStore.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BackendTest {

    @Test
    public void showsSevenSliderPagesTheCategoryRowAndFiveRecipes() {
        MainActivity home = home();

        ViewPager slider = home.findViewById(R.id.pager);
        assertEquals(7, slider.getAdapter().getCount());
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.listview)).getAdapter().getItemCount());
        RecyclerView recipes = home.findViewById(R.id.recipe_listview);
        assertEquals(5, recipes.getAdapter().getItemCount());
        // The first recipe row item shows the first entry of the activity's recipies list, so the
        // adapter keeps that list's order.
        assertEquals(home.recipies.get(0).getName(), texts(recipes, R.id.recipieLstEngName).get(0));
    }

    @Test
    public void sliderAdvancesThroughAllSevenPagesThenWraps() throws Exception {
        MainActivity home = home();
        ViewPager slider = home.findViewById(R.id.pager);
        // SliderTimer is a private inner class whose constructor takes the enclosing MainActivity,
        // so reflection builds one and its ticks run by hand rather than on the real Timer.
        Constructor<?> sliderTimer = Class.forName(MainActivity.class.getName() + "$SliderTimer")
                .getDeclaredConstructor(MainActivity.class);
        sliderTimer.setAccessible(true);
        TimerTask tick = (TimerTask) sliderTimer.newInstance(home);

        // Starting from page 0, seven ticks give 1 through 6 and then 0, so the tick after the
        // last page wraps instead of going past the adapter count.
        slider.setCurrentItem(0);
        List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            tick.run();
            pages.add(slider.getCurrentItem());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 0), pages);
    }

    @Test
    public void closingHomeStopsTheSliderTimer() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, splash(new Intent())).setup();
        Timer timer = home.get().sliderTimer;
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so the assertion
        // shows that destroy cancelled it.
        home.destroy();

        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    @Test
    public void sendsTheDeviceTokenToTheBackend() {
        // Clearing first means the wait below passes only on a token sent during this launch.
        backend.tokens.clear();
        home();
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();

        waitFor(() -> backend.tokens.contains(token));
    }

    @Test
    public void shareButtonOffersTheAppAndSettingsButtonOpensSettings() {
        MainActivity home = home();

        click(home, "Share");
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Get My Khansama App on google Play :share.example/app", share.getStringExtra(Intent.EXTRA_TEXT));

        click(home, "Settings");
        assertEquals(SettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
