/*
 * Binds SubCategory items to grid cards, each showing a shortened name, the Urdu name in a font
 * loaded from assets, a recipe count and an image loaded by Picasso. Tapping a card logs an
 * analytics event with the item's name, stores the item as DataStore's shared sub-category and
 * opens RecipeListActivity; a listener set through setClickListener also receives the tap. The
 * adapter keeps a reference to the list it is given rather than a copy, so it reads that list at
 * bind time. getLocalBitmapUri writes a bitmap as a PNG file to the public Downloads folder.
 */
package com.daltaza.app.mykhansama;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    private List<SubCategory> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    public  String link="str";
    public int categoryPost=0;
    public  Context con;
    DataStore dataStore;
    FirebaseAnalytics firebaseAnalytics;
    // data is passed into the constructor
    SubCategoryAdapter(Context context, List<SubCategory> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        dataStore= DataStore.getInstance();
        con=context;
    // Each new adapter reapplies these settings to the analytics instance: collection on, a 20000
    // ms minimum session and a 500 ms session timeout.
    firebaseAnalytics=    FirebaseAnalytics.getInstance( context);
    firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.subcat_card_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each card
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String text=mData.get(position).getName();
        // Names longer than 15 characters are cut and given "...", so "Chicken Karahi Special" (22
        // characters) shows as "Chicken Karahi ...". A name of exactly 15 characters is shown
        // whole.
        if(text.length()>15){
            text=text.substring(0,15)+"...";
        }else{
            text=mData.get(position).getName();
        }
        holder.title.setText(text);
        holder.urduTitle.setText( mData.get(position).getUrduName());
        // Appending "" turns the int into text; passing a bare int to setText would be read as a
        // string resource id.
        holder.recipieCount.setText(mData.get(position).getRecipes()+"");
        // Loading is asynchronous, and when a recycled holder is bound again, Picasso cancels the
        // earlier request for the same ImageView.
        Picasso.with(con).load(  mData.get(position).getImageUrl())
                .into(holder.catImage, new Callback() //picasso callback
                {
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

        TextView title,urduTitle,recipieCount;
        ImageView catImage;
        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.subCategoryCardName);
            urduTitle = itemView.findViewById(R.id.subCategoryCardUrName);
            recipieCount = itemView.findViewById(R.id.subCatCardRecipeCount);
            catImage=itemView.findViewById(R.id.subcategory_card_image);
            // The font file is read from assets each time a holder is created, and the path must
            // exist there.
            Typeface tf = Typeface.createFromAsset(con.getAssets(), "fonts/nastaleeq.ttf");
            urduTitle.setTypeface(tf);



            // Returning false leaves the long press unconsumed, so releasing it still triggers the
            // click handler below.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return false;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder that is leaving the list has no position, and its tap is dropped.
                    // Otherwise a listener given through setClickListener hears the tap too.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ViewHolder.this.onClick(view);
                    Bundle bundle = new Bundle();
                    // The item is looked up by its current adapter position, so a card that has
                    // moved since binding still resolves to its own entry.
                    bundle.putString("SUB_CATEGORY_NAME", mData.get(getAdapterPosition()).getName());
                    firebaseAnalytics.logEvent("SUB_CATEGORY_CLICKED", bundle);
                    // RecipeListActivity is started with no extras, so the chosen sub-category
                    // reaches it only through DataStore.
                    dataStore.setSharedSubCategory(mData.get(getAdapterPosition()));
                    Intent intent = new Intent(con, RecipeListActivity.class);
                   // NEW_TASK is needed because con can be an application context; the activity
                   // creates this adapter with getApplicationContext().
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    con.startActivity(intent);
                }
            });


        }

        @Override
        public void onClick(View view) {
            // Called directly, this can pass NO_POSITION (-1); only the item view's click handler
            // checks for that first.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    /**
     * The file is named share_image_ followed by the current time in milliseconds and ".png". PNG
     * is lossless, so the quality value of 90 has no effect. mkdirs creates the Downloads folder
     * if it does not exist. The method returns a file Uri, or null when writing throws
     * IOException.
     */
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
           File file = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "share_image_" + System.currentTimeMillis() + ".png");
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
