/*
 * Checks SplashActivity's load of the catalogue from the backend into DataStore and two failure
 * paths, an unreachable server and a body that isn't JSON, each of which toasts and closes the
 * splash. The failure tests redirect DataStore's dataLoadUrl field and restore it in finally, so
 * the change doesn't reach other tests that use the same instance.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends BackendTest {

    private final DataStore dataStore = DataStore.getInstance();

    @Test
    public void loadsTheCatalogueIntoDataStoreAndOpensHome() {
        Intent next = splash(new Intent());

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6, dataStore.getCategories().size());
        assertEquals(12, dataStore.getRecipies().size());
        Category snacks = dataStore.getCategoryById(3);
        assertEquals("Snacks", snacks.getName());
        // getSubCategories and getRecipes return counts: Snacks has one subcategory and two
        // recipes.
        assertEquals(1, snacks.getSubCategories());
        assertEquals(2, snacks.getRecipes());
        Recipie biryani = dataStore.getRecipieById(101);
        // The Urdu name must survive the JSON decoding unchanged.
        assertEquals("چکن بریانی", biryani.getUrduName());
        assertEquals("Rice Dishes", biryani.getSub_category());
        assertEquals(11, biryani.getSub_cat_id());
        assertEquals(1, biryani.getCat_id());
        assertEquals("Soak the rice for 30 minutes.", biryani.getRecipeList().get(0));
        assertEquals(5, biryani.getIngredientsList().size());
    }

    @Test
    public void backendDownShowsTheErrorToastAndClosesTheSplash() throws Exception {
        String dataLoadUrl = dataStore.dataLoadUrl;
        // Binding port 0 picks a free port, and closing the socket before the request leaves
        // nothing listening there, so the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            dataStore.dataLoadUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/app/backend/api/get-data";
        }
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(splash::isFinishing);

            assertEquals("Error while connecting to our server.Please check your network connectivity",
                    ShadowToast.getTextOfLatestToast());
            // The error toast's view is a LinearLayout whose first child is the icon, which relies
            // on ShadowToastWithView giving made toasts a view.
            LinearLayout toastView = (LinearLayout) ShadowToast.getLatestToast().getView();
            assertTrue(toastView.getChildAt(0) instanceof ImageView);
        } finally {
            dataStore.dataLoadUrl = dataLoadUrl;
        }
    }

    @Test
    public void bodyThatIsNotJsonToastsTheParserMessageAndClosesTheSplash() {
        String dataLoadUrl = dataStore.dataLoadUrl;
        // An unknown path returns a body that isn't a JSON object, and the toast carries the
        // org.json parser's message.
        dataStore.dataLoadUrl = backend.address() + "/app/backend/api/no-such-endpoint";
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Waits for the toast rather than for finishing, then checks that the splash is
            // closing by the time it shows.
            waitFor(() -> ShadowToast.getLatestToast() != null);

            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                    .contains("cannot be converted to JSONObject"));
            assertTrue(splash.isFinishing());
        } finally {
            dataStore.dataLoadUrl = dataLoadUrl;
        }
    }
}
