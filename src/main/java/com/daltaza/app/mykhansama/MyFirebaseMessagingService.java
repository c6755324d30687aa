/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications.
 * onMessageReceived checks a stored on/off setting, then branches on the payload's type. A recipe
 * payload is parsed into a Recipie and placed in the DataStore singleton. Category and any other
 * payloads carry header, title, image_url and id strings. Each branch downloads its image with
 * getBitmapfromUrl and hands it to one of three send methods, which build the notification, make
 * sure its channel exists on Android 8.0 and later, and post it. Tapping a recipe notification
 * opens RecipeActivity, which reads the recipe back from DataStore; the other two open
 * SplashActivity with an id extra.
 */
package com.daltaza.app.mykhansama;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    DataStore dataStore;
    /**
     * Holds the last recipe parsed from a push; the same object is handed to DataStore for
     * RecipeActivity to read.
     */
    Recipie recipe;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Fetched on each message; the singleton holds the shared recipe that RecipeActivity later
        // reads.
        dataStore = DataStore.getInstance();
        Log.d("NOTIFICATION", "botif");

        // Every field comes from the data map. A missing type key leaves type null, and the
        // equalsIgnoreCase call below then throws into the catch, so nothing is posted.
        String type = remoteMessage.getData().get("type");

        SharedPreferences prefs = getSharedPreferences("notification", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Notifications are on only when the stored int is exactly 1. With no stored value the
        // default 1 turns them on, and any other value, for example 0, drops the message without a
        // notification.
        int value = prefs.getInt("notification", 1);



        if(value==1) {

            // onMessageReceived runs off the main thread, which lets getBitmapfromUrl open a
            // blocking HTTP connection here. An exception from JSON parsing, the download or a
            // non-numeric id in the send methods ends this message without a notification.
            try {
                if (type.equalsIgnoreCase("recipe")) {

                    // The object field holds the recipe as a JSON string, and
                    // DataStore.recipeFromJson builds the Recipie from it.
                    JSONObject object = new JSONObject(remoteMessage.getData().get("object"));
                    recipe = dataStore.recipeFromJson(object);
                    // Must be stored before the notification is posted, because its tap intent
                    // carries no extras and RecipeActivity takes the recipe from DataStore.
                    dataStore.setSharedRecipie(recipe);

                    Bitmap bitmap = getBitmapfromUrl(recipe.getImageUrl());
                    sendRecipeNotification(recipe.getName(), bitmap);

                } else if (type.equalsIgnoreCase("category")) {

                    Bitmap bitmap = getBitmapfromUrl(remoteMessage.getData().get("image_url"));
                    sendCatNotification(remoteMessage.getData().get("header"), remoteMessage.getData().get("title"), bitmap, remoteMessage.getData().get("id"));
                } else {

                    // Any type other than recipe or category, including an unrecognised one, takes
                    // this branch and is sent as a res notification.
                    Bitmap bitmap = getBitmapfromUrl(remoteMessage.getData().get("image_url"));
                    sendResNotification(remoteMessage.getData().get("header"), remoteMessage.getData().get("title"), bitmap, remoteMessage.getData().get("id"));
                }
            }catch (Exception e){
                Log.d("NOTIFICATION",e.getMessage());
            }

        }

    }

    /**
     * Posts a notification whose tap opens SplashActivity with the integer extra cat_id.
     * Integer.parseInt throws for a null or non-numeric id, for example "12a", and the exception
     * travels back to the catch in onMessageReceived before anything is posted.
     */
    private void sendCatNotification(String header, String title, Bitmap bitmap,String id) {

        Log.d("DDD","Ddd");
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("cat_id",Integer.parseInt(id));
        // The big-text style shows header as the expanded title and title as the body, since the
        // collapsed content text is empty.
        final NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
        inboxStyle.setBigContentTitle(header);
        inboxStyle.bigText(title);


        // All three send methods use request code 1. With FLAG_UPDATE_CURRENT, a matching pending
        // intent for the same activity is kept but takes the newest extras.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern alternates off and on durations in milliseconds, starting with a
        // 100 ms wait. On Android 8.0 and later the channel id must match the channel created
        // below for the notification to appear.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "channel-01-1")
                        .setLargeIcon(bitmap)
                        .setSmallIcon(R.mipmap.logo)
                        .setContentTitle(header)
                        .setContentText("")
                        .setStyle(inboxStyle)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setSound(defaultSoundUri);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (API 26). Creating one with an id that already
        // exists adds no second channel, so this can repeat on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01-1", "Channel Name 1", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // Every notification from this service uses id 0, so a new one replaces whichever is still
        // showing.
        notificationManager.notify(/*notification id*/0, mBuilder.build());
    }

    /**
     * Same steps as sendCatNotification, except that the id goes into the res_id extra.
     */
    private void sendResNotification(String header, String title, Bitmap bitmap, String id) {

        Log.d("DDD","Ddd");
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("res_id",Integer.parseInt(id));
        final NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle();
        inboxStyle.setBigContentTitle(header);
        inboxStyle.bigText(title);


        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "channel-01-1")
                        .setLargeIcon(bitmap)
                        .setSmallIcon(R.mipmap.logo)
                        .setContentTitle(header)
                        .setContentText("")
                        .setStyle(inboxStyle)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setSound(defaultSoundUri);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01-1", "Channel Name 1", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(/*notification id*/0, mBuilder.build());

    }

    /**
     * Shows the recipe name with its image in big-picture style. The tap intent opens
     * RecipeActivity with no extras and depends on the recipe stored in DataStore just before.
     */
    private void sendRecipeNotification(String name, Bitmap image) {

        Log.d("DDD","Ddd");
        Intent intent = new Intent(getApplicationContext(), RecipeActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "channel-01-1")
                        .setLargeIcon(image)
                        .setSmallIcon(R.mipmap.logo)
                        .setContentTitle(name)
                        .setContentText("Aaj ki Recipe")
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setSound(defaultSoundUri);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01-1", "Channel Name 1", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(/*notification id*/0, mBuilder.build());
    }


    /**
     * Same download-and-decode steps as getBitmapfromUrl.
     */
    public Bitmap getBitmapfromUrlPost(final String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads an image and blocks until done: it opens the connection, decodes the response
     * stream with BitmapFactory and closes both. It returns null on any exception, including a
     * null or malformed URL. decodeStream also returns null when the bytes are not an image, and
     * that null bitmap goes on to the notification builder.
     */
    public Bitmap getBitmapfromUrl(final String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
