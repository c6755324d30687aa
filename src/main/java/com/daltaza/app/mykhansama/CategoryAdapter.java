/*
 * Turns a list of Category objects into cards in a RecyclerView and handles taps on them. Each
 * bind fills the card's texts and loads its image with Picasso. Each tap is logged to analytics
 * and stores the tapped Category in DataStore. It then opens the recipe list or the sub-category
 * screen, depending on the sub-category count. An optional ItemClickListener also hears each tap,
 * and a background task requests DataStore's count URL for the tapped category's id.
 */
package com.daltaza.app.mykhansama;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private List<Category> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public Context con;
    private FirebaseAnalytics firebaseAnalytics;

    DataStore dataStore;

    // data is passed into the constructor
    CategoryAdapter(Context context, List<Category> data) {

        // The context is kept for inflating, image loading, the font and starting activities. The
        // list is held as given, so later changes to it show only after the adapter is notified.
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        con = context;

        dataStore = DataStore.getInstance();

        //analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(con);
        //enabling analytics
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // The same analytics session settings as the activity, applied again each time an adapter
        // is built.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.category_card_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        String catName;

        // Only names longer than 37 characters are cut, and they are cut to the first 17. Example:
        // a 40-character name shows 17 characters plus "...", 20 in all, while a 30-character name
        // shows whole.
        if (mData.get(position).getName().length() > 37) {
            catName=(mData.get(position).getName().substring(0, 17));
            catName = catName + "...";
        }
        else
            catName = mData.get(position).getName();
        holder.title.setText(catName);
        holder.urduTitle.setText(mData.get(position).getUrduName());
        // Counts are turned into text by concatenation. An int passed straight to setText would be
        // taken as a string resource id.
        holder.recipieCount.setText(""+mData.get(position).getRecipes());
        holder.subCatCount.setText(""+mData.get(position).getSubCategories());

        // Picasso loads the image asynchronously into the holder's view. When a holder is rebound,
        // its earlier request for that view is replaced.
        Picasso.with(con)
                .load(mData.get(position).getImageUrl())
                .into(holder.catImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        ((BitmapDrawable)holder.catImage.getDrawable()).getBitmap();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, urduTitle, subCatCount, recipieCount;
        ImageView catImage;
        ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.categoryCardName);
            urduTitle = itemView.findViewById(R.id.categoryCardUrName);
            subCatCount = itemView.findViewById(R.id.catCardSubCatCount);
            recipieCount = itemView.findViewById(R.id.catCardRecipeCount);
            catImage = itemView.findViewById(R.id.category_card_image);

            // The Urdu font is read from assets once per created holder rather than on every bind.
            Typeface typeface = Typeface.createFromAsset(con.getAssets(), "fonts/nastaleeq.ttf");
            urduTitle.setTypeface(typeface);


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder that is leaving the list has no position, and its tap is dropped.
                    // Otherwise a listener given through setClickListener hears the tap too.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewHolder.this.onClick(v);


                    Bundle bundle = new Bundle();
                    // Both the bundle key and the event name are case-sensitive in analytics.
                    bundle.putString("CATEGORY_NAME",mData.get(getAdapterPosition()).getName());//keys value are case sensitive.
                    firebaseAnalytics.logEvent("CATEGORY_CLICKED", bundle);

                    // Exactly one sub-category skips the sub-category screen. The count request is
                    // sent, the category is shared through DataStore, and RecipeListActivity
                    // starts with the extra category=1. Any other count, zero included, opens
                    // SubCategoryActivity.
                    if(mData.get(getAdapterPosition()).getSubCategories() == 1)
                    {
                        updateCatCount catCountUpdater = new updateCatCount();
                        catCountUpdater.execute(mData.get(getAdapterPosition()).getId());
                        dataStore.setSharedCategory(mData.get(getAdapterPosition()));
                        Intent intent = new Intent(con, RecipeListActivity.class);
                        intent.putExtra("category",1);
                        // NEW_TASK is required because con may be the application context, as when
                        // the activity's refresh listener builds the adapter.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        con.startActivity(intent);
                    }else
                    {
                        dataStore.setSharedCategory(mData.get(getAdapterPosition()));
                        Intent intent = new Intent(con, SubCategoryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        con.startActivity(intent);
                    }

                }
            });




        }

        @Override
        public void onClick(View view) {
            // Forwards the view and the card's current adapter position to the registered
            // listener, if one is set.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    public String link="str";
    public int categoryPost=0;



    /**
     * Sends one GET request to DataStore's count URL for the category id passed to execute. The
     * reply is returned but not used.
     */
    public class updateCatCount extends AsyncTask {

        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object... params) {

            // params[0] is the Integer id from the click handler, and toString followed by
            // parseInt turns it back into an int.
            String urlString = HttpUrl.parse(dataStore.getCatCountUrl(Integer.parseInt(params[0].toString())))
                    .newBuilder().build().toString();

            Request request = new Request.Builder()
                    .url(urlString)
                    .build();

            try {
                // Returns the response body as a string, or null after printing any exception.
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object data) {

        }
    }

    /**
     * Writes bmp as a PNG into the public Downloads folder, named with the current millisecond
     * time, and returns its file Uri, or null if writing fails. mkdirs makes sure the folder
     * exists first. The quality value 90 is ignored because PNG is lossless.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any earlier listener. Setting null stops forwarding.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * position is the adapter position of the tapped card at the moment of the tap.
         */
        void onItemClick(View view, int position);
    }
}
