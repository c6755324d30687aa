/*
 * Binds a list of Recipie objects to RecyclerView rows, each showing a name and an image that
 * Picasso fetches from the recipe's URL. A tap on a row first goes to any listener set through
 * setClickListener. It then logs a RECIPE_CLICKED analytics event, starts updateResCount with the
 * recipe id on a background thread, stores the recipe in the DataStore singleton and starts
 * RecipeActivity. Calling isLiked turns on name truncation for every later bind. getLocalBitmapUri
 * separately writes a bitmap to a PNG file in the public Downloads folder and returns its file
 * Uri.
 */
package com.daltaza.app.mykhansama;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class FrontRecipeAdapter extends RecyclerView.Adapter<FrontRecipeAdapter.ViewHolder> {
    /**
     * The caller's list is held as given, so getItemCount and every bind and tap read it by
     * position at that moment.
     */
    private List<Recipie> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    DataStore dataStore;
    public String link = "str";
    public int categoryPost = 0;
    public Context con;
    /**
     * Only isLiked sets this. Once true it stays true, and onBindViewHolder then shortens long
     * names.
     */
    boolean liked = false;
    private InterstitialAd mInterstitialAd;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Also fetches the DataStore singleton and turns on analytics collection, with a 20000 ms
     * minimum session and a 500 ms session timeout.
     */
    FrontRecipeAdapter(Context context, List<Recipie> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.con = context;
        dataStore = DataStore.getInstance();
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recipe_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String text = mData.get(position).getName();
        // Names longer than 15 characters are cut to their first 15 plus "...", and only in liked
        // mode. For example, "Bhari Hoi Bhindiya Recipe" (25 characters) becomes "Bhari Hoi
        // Bhind...", while a name of exactly 15 characters is left whole.
        if (text.length() > 15 && liked) {
            text = text.substring(0, 15) + "...";
        }
        holder.title.setText(text);

        // Loading is asynchronous, so the image can appear after the row is already on screen.
        Picasso.with(con).load(mData.get(position).getImageUrl()).into(holder.recImage, new
                Callback() {
                    @Override
                    public void onSuccess() {
                        ((BitmapDrawable) holder.recImage.getDrawable()).getBitmap();
                    }

                    @Override
                    public void onError() {
                    }
                });

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        CardView cardView;
        ImageView recImage;

        /**
         * Listeners are attached once per holder, not once per bind, so the tap handler looks up
         * the row's current position when it fires rather than the position it was bound at.
         */
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.recipieLstEngName);
            recImage = itemView.findViewById(R.id.recipe_list_image);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is leaving the list has no position, and its tap is dropped.
                    // Otherwise a listener given through setClickListener hears the tap too.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The recipe is stored in DataStore before RecipeActivity is started, so it is
                    // already set when the new screen is launched.
                    ViewHolder.this.onClick(v);
                    Bundle bundle = new Bundle();
                    bundle.putString("RECIPE_NAME",mData.get(getAdapterPosition()).getName());
                    firebaseAnalytics.logEvent("RECIPE_CLICKED", bundle);
                    // The id travels as an Object, and updateResCount parses it back to an int
                    // from its string form.
                    new updateResCount().execute(mData.get(getAdapterPosition()).getId());
                    dataStore.setSharedRecipie(mData.get(getAdapterPosition()));
                    Intent intent = new Intent(con, RecipeActivity.class);
                    // con may be an application context, as MainActivity passes one, and starting
                    // an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);

                    con.startActivity(intent);
                }
            });
        }
        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void isLiked() {
        liked = true;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Writes the bitmap to a new file named share_image_ plus the current millis plus .png under
     * the public Downloads directory, creating the folder first if needed. Returns that file's
     * Uri, or null if writing throws an IOException.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis()
                    + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Sends a GET to the URL that DataStore builds for a recipe id. The response body string, or
     * null on failure, is the task's result.
     */
    public class updateResCount extends AsyncTask {

        OkHttpClient client = new OkHttpClient();
        private ProgressDialog dialog;
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object[] params) {

            // params[0] must print as an integer id, because it is parsed with Integer.parseInt
            // before the URL is built.
            String url = HttpUrl.parse(dataStore.getRecipeCountUrl(Integer.parseInt(params[0].toString())))
                    .newBuilder().build().toString();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // The call runs synchronously on the worker thread and reads the whole body into
                // one string. Any exception from the call or from the read yields null.
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }

}
