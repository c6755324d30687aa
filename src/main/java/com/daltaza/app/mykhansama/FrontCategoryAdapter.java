/*
 * Feeds a RecyclerView with category cells that show a name and a Picasso-loaded picture. A tap
 * first goes to any listener set through setClickListener, then logs a CATEGORY_CLICKED event and
 * stores the category in the DataStore singleton. Categories whose getSubCategories is 1 also get
 * an updateCatCount request for their id and open RecipeListActivity; others open
 * SubCategoryActivity. getLocalBitmapUri separately saves a bitmap as a PNG file and returns its
 * file Uri.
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

public class FrontCategoryAdapter extends RecyclerView.Adapter<FrontCategoryAdapter.ViewHolder> {
    private List<Category> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public String link = "str";
    public Context con;
    public int categoryPost = 0;
    DataStore dataStore;
    private FirebaseAnalytics firebaseAnalytics;

    // data is passed into the constructor
    FrontCategoryAdapter(Context context, List<Category> data) {

        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.con = context;
        dataStore = DataStore.getInstance();
        firebaseAnalytics = FirebaseAnalytics.getInstance(con);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the layout's params are applied.
        View view = mInflater.inflate(R.layout.category_list_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String catTitle = mData.get(position).getName();
        String t;
        // Long names are shortened and end in an ellipsis before display.
        if (catTitle.length() > 37) {

            t = mData.get(position).getName().substring(0, 17) + "...";
        } else {
            t = mData.get(position).getName();
        }
        holder.title.setText(t);

        Picasso.with(con).load(mData.get(position).getImageUrl()).into(holder.catImage, new Callback() {
            @Override
            public void onSuccess() {
                ((BitmapDrawable) holder.catImage.getDrawable()).getBitmap();

            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * Writes to the public Downloads folder under a name stamped with the current time in
     * milliseconds, so each call makes a new file. PNG is lossless, so the quality of 90 has no
     * effect. Returns a file Uri, or null when an IOException occurs.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // Creates the Downloads folder if it does not exist yet.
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


    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        ImageView catImage;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.categoryName);
            catImage = itemView.findViewById(R.id.category_list_image);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    return false;

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // A holder that is leaving the list has no position, and its tap is dropped.
                    // Otherwise a listener given through setClickListener hears the tap too.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewHolder.this.onClick(view);

                    Bundle params = new Bundle();
                    params.putString("CATEGORY_NAME", mData.get(getAdapterPosition()).getName());
                    firebaseAnalytics.logEvent("CATEGORY_CLICKED", params);

                    // Only this branch sends the count request; the other branch just stores the
                    // category and opens the subcategory screen.
                    if (mData.get(getAdapterPosition()).getSubCategories() == 1) {
                        new updateCatCount().execute(mData.get(getAdapterPosition()).getId());
                        dataStore.setSharedCategory(mData.get(getAdapterPosition()));
                        Intent intent = new Intent(con, RecipeListActivity.class);
                        intent.putExtra("category", 1);
                        // The flag lets startActivity run from con even when it is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        con.startActivity(intent);
                    } else {
                        dataStore.setSharedCategory(mData.get(getAdapterPosition()));
                        Intent intent = new Intent(con, SubCategoryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        con.startActivity(intent);
                    }

                }
            });

        }


        /**
         * Called from the item listener above after its position check, so on that path
         * mClickListener never receives NO_POSITION.
         */
        @Override
        public void onClick(View view) {

            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * Implemented by a caller to hear taps, with the tapped view and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    // Tells the backend that the category with the given id was opened.
    public class updateCatCount
            extends
            AsyncTask {
        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object[] objects) {
            // objects[0] holds the id passed to execute; it goes through toString and parseInt, so
            // 7 becomes catCountUrl followed by &id=7.
            String urlStr = HttpUrl.parse(dataStore.getCatCountUrl(Integer.parseInt(objects[0].toString())))
                    .newBuilder().build().toString();

            Request request = new Request.Builder()
                    .url(urlStr)
                    .build();


            try {
                // Runs on a background thread, so the blocking call is allowed; any exception is
                // printed and null returned.
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
        }

    }
}
