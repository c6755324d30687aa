/*
 * Supplies ViewPager pages, one per recipe in the list given to the constructor. Each page shows
 * the recipe's image, loaded by Picasso from its URL, plus its English and Urdu names, with the
 * Urdu name drawn in a Nastaleeq font from assets. Tapping a page logs a RECIPE_CLICKED analytics
 * event, stores the tapped recipe in the DataStore singleton and starts RecipeActivity. The intent
 * carries no extras, so DataStore is the only route by which the recipe is handed over.
 */
package com.daltaza.app.mykhansama;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecipeSliderAdapter extends PagerAdapter
{

    public Context context;
    private LayoutInflater inflater;
    private List<Recipie> recipies;
    FirebaseAnalytics firebaseAnalytics;
    DataStore dataStore;
    public HashMap<String,Bitmap> imageMap;

    public List<Bitmap> imageBitmaps;
    public boolean front=false;

    public RecipeSliderAdapter(Context context, List<Recipie> recipies)
    {
        this.context=context;
        this.recipies=recipies;
        this.inflater=LayoutInflater.from(context);
        imageBitmaps=new ArrayList<>();
        imageMap=new HashMap<>();
        dataStore=DataStore.getInstance();
        firebaseAnalytics=FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Firebase takes these durations in milliseconds: a 20-second minimum before a session
        // counts, and a 500 ms inactivity timeout.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the View that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The list is held by reference, so if its size changes the pager must be told through
        // notifyDataSetChanged.
        return recipies.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object){return view.equals(object);}

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The view is not attached here because it is added by hand below.
        View view=inflater.inflate(R.layout.recipe_slider_item, container,false);
        final ImageView sliderImage=view.findViewById(R.id.recipe_slider_image);
        TextView nameView=view.findViewById(R.id.recipieSliderEngName);
        TextView urduName=view.findViewById(R.id.recipeUrName);

        // Loading is asynchronous, so the page is returned before the image arrives and Picasso
        // fills the ImageView later.
        Picasso.with(context)
                .load((recipies.get(position).getImageUrl()))
                .into(sliderImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        ((BitmapDrawable) sliderImage.getDrawable()).getBitmap();
                    }

                    @Override
                    public void onError() {

                    }
                });
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/nastaleeq.ttf");
        urduName.setTypeface(typeface);
        nameView.setText(recipies.get(position).getName());
        urduName.setText(recipies.get(position).getUrduName());
        // The view must be in the container before it is returned, because the pager does not add
        // it.
        container.addView(view, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle=new Bundle();
                bundle.putString("RECIPE_NAME",recipies.get(position).getName());
                firebaseAnalytics.logEvent("RECIPE_CLICKED",bundle);

                dataStore.setSharedRecipie(recipies.get(position));
                Intent i=new Intent(context,RecipeActivity.class);
                // The stored context need not be an Activity, and starting an activity from a
                // non-Activity context requires this flag.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
        return view;
    }
    /**
     * Indexes straight into imageBitmaps, so an index outside its size throws
     * IndexOutOfBoundsException.
     */
    public Bitmap getImageBitmap(int i){
        return imageBitmaps.get(i);
    }
}
