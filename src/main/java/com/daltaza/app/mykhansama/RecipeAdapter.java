/*
 * Feeds a RecyclerView with recipe cards built from a list of Recipie objects. onCreateViewHolder
 * inflates each card, and the ViewHolder constructor binds its views, fonts and click handling.
 * onBindViewHolder fills in the text and starts a Picasso image load for each position. A card tap
 * logs analytics, sends a background count request through updateResCount, stores the recipe in
 * the DataStore singleton and starts RecipeActivity, which reads it back from there. isLiked
 * switches on a compact form with shortened names and taller cards; it has to be called before
 * holders are created, since the card height is fixed in the constructor.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;

public class RecipeAdapter extends RecyclerView.Adapter<RecipeAdapter.ViewHolder> {

    public String link = "str";
    public int categoryPost = 0;
    /**
     * Set only by isLiked. It is read at bind time to shorten names and at holder creation to size
     * the card.
     */
    boolean liked = false;

    DataStore dataStore;
    private InterstitialAd mInterstitialAd;

    FirebaseAnalytics firebaseAnalytics;

    private List<Recipie> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    public Context con;

    /**
     * con is used later for font assets, Picasso loads and starting RecipeActivity.
     */
    RecipeAdapter(Context context, List<Recipie> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.con = context;

        dataStore = DataStore.getInstance();

        firebaseAnalytics= FirebaseAnalytics.getInstance(context);

        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);


    }

    /*-------------creating the list or card view----------------*/

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recipe_card_item, parent, false);
        return new ViewHolder(view);
    }

    /*-------------we bind data with view----------------*/

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String name = mData.get(position).getName();
        // In liked mode, names over 15 characters are cut to 15 plus an ellipsis: "Chicken Biryani
        // Deluxe" (22 characters) becomes "Chicken Biryani...".
        if(name.length()>15 && liked){
            name = mData.get(position).getName().substring(0, 15) + "...";
        }
        holder.title.setText(name);

        holder.urduTitle.setText(mData.get(position).getUrduName());
        // Concatenating with an empty string passes text to setText whatever the getters return,
        // so a numeric value is never taken as a resource id.
        holder.prepTime.setText("" + mData.get(position).getPreparationTime());
        holder.serving.setText("" + mData.get(position).getServing());
        // Breadcrumb text in the form category > sub_category.
        String navName = mData.get(position).getCategory() + " > " + mData.get(position).getSub_category();
        holder.navigationText.setText(navName);

        // Each bind starts a new load into the recycled image view; Picasso cancels any earlier
        // request for the same target.
        Picasso.with(con).load(mData.get(position).getImageUrl()).into(holder.recImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                ((BitmapDrawable) holder.recImage.getDrawable()).getBitmap();
            }

            @Override
            public void onError() {

            }
        });
    }

    /*-------------total card in slider or recyclerview----------------*/

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /*-------------card click listener----------------*/
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        TextView urduTitle;
        TextView prepTime;
        TextView serving;
        ImageView recImage;
        TextView navigationText;
        CardView cardView;


        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.recipeCardName);
            urduTitle = itemView.findViewById(R.id.recipeCardUrName);
            prepTime = itemView.findViewById(R.id.recipeCardPrepTime);
            serving = itemView.findViewById(R.id.recipeCardServing);
            recImage  = itemView.findViewById(R.id.recipe_card_image);
            navigationText  = itemView.findViewById(R.id.navigationText);
            cardView = itemView.findViewById(R.id.card_view_recipe);


            // Checked once per holder: a card gets a fixed height of 500 pixels and a 20 sp Urdu
            // title only if isLiked ran before this holder was created.
            if(liked){
                ViewGroup.LayoutParams params = cardView.getLayoutParams();
                params.height = 500;

                cardView.setLayoutParams(params);
                urduTitle.setTextSize(20);
            }


            // Each holder loads the font from fonts/nastaleeq.ttf again and applies it to the Urdu
            // title, serving and preparation time.
            Typeface customFont = Typeface.createFromAsset(con.getAssets(),
                    "fonts/nastaleeq.ttf");

            urduTitle.setTypeface(customFont);
            serving.setTypeface(customFont);
            prepTime.setTypeface(customFont);


            // Returning false leaves the long press unconsumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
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
                    // Each lookup reads the current adapter position, which was checked just
                    // above.
                    bundle.putString("RECIPE_NAME", mData.get(getAdapterPosition()).getName());
                    firebaseAnalytics.logEvent("RECIPE_CLICKED", bundle);

                    // The recipe id is passed as an Object and parsed back in doInBackground. The
                    // request runs on AsyncTask's background executor, and its result is not read.
                    new updateResCount().execute(mData.get(getAdapterPosition()).getId());

                    // Stored before the launch so that RecipeActivity.onCreate finds this recipe
                    // in DataStore.
                    dataStore.setSharedRecipie(mData.get(getAdapterPosition()));

                    Intent intent = new Intent(con,RecipeActivity.class);
                    // con may be an application context, and starting an activity from outside an
                    // Activity requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    con.startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Reports the position to the listener set through setClickListener, if there is one.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    public void isLiked(){
        this.liked = true;
    }

    /**
     * Background GET to the recipe count URL. params[0] is the recipe id, read through toString
     * and parseInt. It returns the response body, or null on any exception.
     */
    public class updateResCount extends AsyncTask{
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Object... params) {

            // Gets the URL for this id from DataStore and passes it through OkHttp's HttpUrl to
            // normalise it as a string.
            String url = HttpUrl.parse(dataStore.getRecipeCountUrl(Integer.parseInt(params[0].toString())))
                    .newBuilder().build().toString();

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                // A synchronous call on the background thread. A network failure prints the stack
                // trace and returns null.
                Response response = client.newCall(request).execute();
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
        }
    }


    /**
     * Writes bmp as a PNG to a timestamped file in the public Downloads folder and returns a file
     * URI for it, or null when writing fails. PNG is lossless, so the quality value 90 has no
     * effect.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file =  new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // Creates the Downloads folder if it is missing, so that the FileOutputStream can open
            // the file.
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

}
