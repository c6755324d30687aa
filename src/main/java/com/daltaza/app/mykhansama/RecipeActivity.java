/*
 * Shows one recipe taken from the DataStore singleton, where a recipe card tap or a recipe push
 * notification has placed it. onCreate sets up analytics and an interstitial ad, then calls linkUI
 * to bind views, fonts, banner ads and the favourite toggle. Only then does it call loadRecipe,
 * which fills those views and depends on the fields and toggle listener that linkUI set.
 * Favourites are a string list of recipe ids kept through DataStore's array preferences, read and
 * rewritten whole on each toggle. Each share or favourite change reloads the interstitial, and
 * every completed load shows the ad when DataStore.isToShowAdd() allows it.
 */
package com.daltaza.app.mykhansama;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecipeActivity extends AppCompatActivity {

    GridView recipeGridView;
    GridView ingredientsGridView;
    ImageView recipeImage;
    ToggleButton favToggleButton;
    TextView recipeEnglishName;
    TextView recipeUrduName;
    TextView serving ;
    TextView cookingTime;
    TextView tvIngredientsUrdu;
    TextView tvRecipeUrdu;
    TextView actionBarTitle;


    InterstitialAd mInterstitialAd;
    FirebaseAnalytics firebaseAnalytics;

    private static String LOG_TAG = "EXAMPLE";

    Recipie recipie;
    AdView mAdView;
    AdView mIngAdView;
    DataStore dataStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recipe);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        dataStore = DataStore.getInstance();
        firebaseAnalytics= FirebaseAnalytics.getInstance(getApplicationContext());

        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: a session counts after 20 seconds of use and ends
        // after 500 ms of inactivity.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);

        // ---AD unit setup------------
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id comes from DataStore. The first load starts here and is shown from
        // onAdLoaded below.
        mInterstitialAd.setAdUnitId(dataStore.getFullAddKey());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // onAdLoaded fires for this first load and for every later loadAd call from onSharePress
        // or the favourite toggle. Any of those can therefore pop up the ad if
        // DataStore.isToShowAdd() is true at that moment.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                if(dataStore.isToShowAdd()) {
                    mInterstitialAd.show();
                    Bundle bundle = new Bundle();
                    bundle.putString("SCREEN_NAME", "RECIPE_ACTIVITY");
                    firebaseAnalytics.logEvent("ADD_OPEN", bundle);
                }
            }

            @Override
            public void onAdClosed() {
            }
        });



        // recipie must be set before linkUI, because the toggle listener installed there reads its
        // id.
        recipie = dataStore.getSharedRecipie();
        linkUI();
        loadRecipe(recipie);
    }
    /*
        ----Activity closing
     */
    public void backButtonPress(View view) {
        finish();
    }



    /**
     * Requests a fresh interstitial, logs the share, and offers the recipe's
     * getShareableRecipeString text as plain text through the system chooser.
     */
    public void onSharePress(View view) {

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        Bundle bundle = new Bundle();
        bundle.putString("RECIPE_NAME", recipie.getName());
        firebaseAnalytics.logEvent("RECIPE_SHARE", bundle);

        String shareStr = recipie.getShareableRecipeString();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Recipe");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareStr);
        startActivity(Intent.createChooser(sharingIntent, "Share this recipe Using"));



    }

    /*
    -----UI ------
    */
    public void linkUI(){


        actionBarTitle = findViewById(R.id.resToolbarTitle);
        recipeEnglishName = findViewById(R.id.recipeEngName);
        recipeUrduName = findViewById(R.id.recipeUrName);
        cookingTime = findViewById(R.id.cookingTime);
        serving = findViewById(R.id.serving);
        recipeImage = findViewById(R.id.recipeImage);
        ingredientsGridView = findViewById(R.id.ingredientsGrid);
        recipeGridView = findViewById(R.id.recipieGrid);

        tvIngredientsUrdu = findViewById(R.id.ingredentsTextUr);
        tvRecipeUrdu = findViewById(R.id.recipeInstructionsTv);
        favToggleButton = findViewById(R.id.favToggleButton);

        mAdView = findViewById(R.id.recipieAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mIngAdView = findViewById(R.id.recipieIngAdView);
        AdRequest adIngRequest = new AdRequest.Builder().build();
        mIngAdView.loadAd(adIngRequest);

        // The font from fonts/nastaleeq.ttf is applied to the Urdu name and to the two Urdu text
        // views.
        Typeface customFont = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/nastaleeq.ttf");



        recipeUrduName.setTypeface(customFont);
        tvIngredientsUrdu.setTypeface(customFont);
        tvRecipeUrdu.setTypeface(customFont);

        // add or remove the recipe from the favourites

        favToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Checking adds the recipe id as a string only if it is absent, then writes the whole
            // list back and logs RECIPE_FAVOURITE. Unchecking removes the id only if it is
            // present. Both paths first request a new interstitial. This also fires when
            // loadRecipe checks the toggle for a saved favourite; the id is then already present,
            // so only the ad reloads.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                if(isChecked){

                    ArrayList<String> favourites = dataStore.getArrayPrefs(dataStore.getFavouriteArrayName(),getApplicationContext());
                    if(!(favourites.contains(Integer.toString(recipie.getId())))){
                        favourites.add(Integer.toString(recipie.getId()));
                        dataStore.setArrayPrefs(dataStore.getFavouriteArrayName(),favourites,getApplicationContext());

                        Bundle bundle = new Bundle();
                        bundle.putString("RECIPE_NAME", recipie.getName());
                        firebaseAnalytics.logEvent("RECIPE_FAVOURITE", bundle);
                    }

                }else{
                    ArrayList<String> favourites = dataStore.getArrayPrefs(dataStore.getFavouriteArrayName(),getApplicationContext());
                    if(favourites.contains(Integer.toString(recipie.getId()))){
                        favourites.remove(Integer.toString(recipie.getId()));
                        dataStore.setArrayPrefs(dataStore.getFavouriteArrayName(),favourites,getApplicationContext());
                    }
                }
            }
        });
    }
    /**
     * Fills the views from rec and gives both grids a fixed height computed from their row counts.
     */
    public void loadRecipe(Recipie rec){

        // Names longer than 13 characters put the fixed word Recipie in the toolbar instead. A
        // 14-letter name takes this path, and the full name still shows in recipeEnglishName.
        if(rec.getName().length()>13)
            actionBarTitle.setText("Recipie");
        else
            actionBarTitle.setText(rec.getName());

        recipeEnglishName.setText(rec.getName());
        recipeUrduName.setText(rec.getUrduName());
        cookingTime.setText(rec.getPreparationTime());
        serving.setText(rec.getServing());
        // Each row gets a fixed height in dp: 60 per ingredient and 190 per instruction. For
        // example, 5 ingredients give 300 dp and 4 steps give 760 dp, converted to pixels below.
        float ingHeight = 60*rec.getIngredientsList().size();
        float recHeight = 190*rec.getRecipeList().size();

        Typeface customFont = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/nastaleeq.ttf");

        cookingTime.setTypeface(customFont);
        serving.setTypeface(customFont);




        // A saved favourite logs RECIPE_FAVOURITE again and checks the toggle. This triggers the
        // linkUI listener because the state changes from unchecked; setChecked(false) on an
        // already unchecked toggle fires nothing.
        if(dataStore.getArrayPrefs(dataStore.getFavouriteArrayName(),getApplicationContext()).contains(Integer.toString(rec.getId()))){

            Bundle bundle = new Bundle();
            bundle.putString("RECIPE_NAME",rec.getName());
            firebaseAnalytics.logEvent("RECIPE_FAVOURITE", bundle);
            favToggleButton.setChecked(true);
        }else {
            favToggleButton.setChecked(false);
        }

        ingredientsGridView.getLayoutParams().height=convertDpToPixels(ingHeight,getApplicationContext());
        recipeGridView.getLayoutParams().height=convertDpToPixels(recHeight,getApplicationContext());

        // The recipe grid reuses IngredientsListAdapter over the instruction list, switched by
        // convertToRecipe before it is attached.
        IngredientsListAdapter ingredientsAdapter = new IngredientsListAdapter(getApplicationContext(),rec.getRecipeList());
        ingredientsAdapter.convertToRecipe();
        recipeGridView.setAdapter(ingredientsAdapter);
        ingredientsGridView.setAdapter(new IngredientsListAdapter(getApplicationContext(),rec.getIngredientsList()));


        // Picasso loads the image asynchronously into recipeImage. Both callbacks are empty, so a
        // failed load leaves the view as it was.
        Picasso.with(getApplicationContext()).load(rec.getImageUrl()).into(recipeImage, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });

    }

    /**
     * Multiplies dp by the screen density and truncates the result to int. For example, 60 dp at
     * density 2.625 is 157.5, returned as 157.
     */
    public static int convertDpToPixels(float dp, Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
