/*
 * Feeds data messages into MyFirebaseMessagingService and inspects what the shadow
 * NotificationManager holds: title, text, large icon and the intent each notification opens.
 * Recipe messages open RecipeActivity directly, while category and featured messages go through
 * SplashActivity with cat_id or res_id, which the last test follows through the splash to the
 * right screen. With the notification setting stored as 0, nothing is posted.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends BackendTest {

    /** Plays the push service: delivers a data message to the app's messaging service. */
    private static List<Notification> push(String... data) {
        // Arguments are key, value pairs; an odd count makes data[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // The shadow PendingIntent keeps the intent it wraps, so the target screen is read without
        // firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aRecipeMessagePostsItsNotificationThatOpensTheRecipe() throws Exception {
        String recipes;
        // The recipe object comes from the backend's own search result, so its fields have the
        // shape the app receives.
        try (InputStream in = new URL(backend.address() + "/app/backend/api/get-recipes?search=samosa").openStream()) {
            recipes = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Notification> posted = push("type", "recipe", "object", new JSONArray(recipes).getJSONObject(0).toString());

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Samosa", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aaj ki Recipe", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        RecipeActivity screen = (RecipeActivity) open(opens(notification));
        assertEquals("Samosa", screen.recipeEnglishName.getText().toString());
    }

    @Test
    public void categoryAndOtherMessagesOpenTheSplashWithTheirId() {
        String image = backend.address() + "/app/backend/images/category.png";
        Notification category = push("type", "category", "header", "Snacks", "title", "Try them", "image_url", image, "id", "3").get(0);
        assertEquals("Snacks", category.extras.getString(Notification.EXTRA_TITLE));
        Intent intent = opens(category);
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The "id" is a string in the message but arrives as an int extra under cat_id for a
        // category message.
        assertEquals(3, intent.getIntExtra("cat_id", 0));

        Intent other = opens(push("type", "featured", "header", "Today", "title", "Biryani", "image_url", image, "id", "101").get(0));
        assertEquals(SplashActivity.class.getName(), other.getComponent().getClassName());
        // A featured message carries its id under res_id instead.
        assertEquals(101, other.getIntExtra("res_id", 0));
    }

    @Test
    public void nothingIsPostedWithTheSettingOff() {
        // commit writes synchronously, so the service already sees 0 when it reads the setting.
        RuntimeEnvironment.getApplication().getSharedPreferences("notification", Context.MODE_PRIVATE)
                .edit().putInt("notification", 0).commit();

        assertTrue(push("type", "category", "header", "Snacks", "title", "Try them", "id", "3").isEmpty());
    }

    @Test
    public void theSplashOpensTheCategoryOrRecipeThatANotificationNames() {
        Intent category = splash(new Intent().putExtra("cat_id", 3));
        // Category 3 is Snacks, whose single subcategory sends the splash straight to
        // RecipeListActivity with category extra 1.
        assertEquals(1, category.getIntExtra("category", 0));
        RecipeListActivity list = (RecipeListActivity) open(category);
        assertEquals("Snacks", list.tvResTitle.getText().toString());

        RecipeActivity recipe = (RecipeActivity) open(splash(new Intent().putExtra("res_id", 101)));
        assertEquals("Chicken Biryani", recipe.recipeEnglishName.getText().toString());
    }
}
