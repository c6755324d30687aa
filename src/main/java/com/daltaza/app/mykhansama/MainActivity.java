/*
 * Runs the home screen: a recipe slider that a Timer advances every 8 seconds, horizontal lists of
 * categories and recipes taken from DataStore, and buttons that open the favourites, settings,
 * full recipe list and category screens or a share chooser. onCreate fills sample lists first,
 * then init builds the views and replaces those lists with DataStore's own. It also loads an
 * interstitial ad that is shown as soon as any load finishes, and it sends this install's Firebase
 * instance ID token to the server through addToken. The slider timer lives until onDestroy cancels
 * it.
 */
package com.daltaza.app.mykhansama;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class MainActivity extends AppCompatActivity {
    /**
     * SliderTimer reads and moves this pager on the UI thread.
     */
    private static ViewPager recipeSlider;
    private TextView mTextMessage;
    public List<Recipie> recipies;
    public List<Category> categories;
    private RecyclerView catRecyclerView;
    RecipeSliderAdapter recipeSliderAdapter;
    /**
     * Created in init and cancelled in onDestroy. Without the cancel, its thread would keep
     * ticking after the activity is gone.
     */
    Timer sliderTimer;
    DataStore dataStore;
    Constants constants;
    InterstitialAd mInterstitialAd;
    FirebaseAnalytics firebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dataStore = DataStore.getInstance();
        Window w = getWindow();
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Don't rely on intializeData for what is shown: init runs next and reassigns categories
        // and recipies from DataStore.
        intializeData();
        init();

        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
        // The ad unit id comes from DataStore. Each completed load shows the ad right away and
        // logs an ADD_OPEN event naming this screen. Because of this, the reload in onSharePress
        // leads to another show.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(dataStore.getFullAddKey());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
                Bundle bundle = new Bundle();
                bundle.putString("SCREEN_NAME","MAIN_ACTIVITY");
                firebaseAnalytics.logEvent("ADD_OPEN", bundle);
            }

            @Override
            public void onAdClosed() {

            }

        });
        // The token is fetched asynchronously. On failure, the exception text is shown in a short
        // toast and nothing is sent.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(getApplicationContext(), task.getException().toString(),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();


                        // Send the token to the server
                        new addToken().execute(token);
                    }
                    }
                );


    }

    /**
     * Sends a GET to the URL that DataStore builds from the token in params[0]. The body string,
     * or null on any exception, is the task's result.
     */
    public class addToken extends AsyncTask {

        OkHttpClient client = new OkHttpClient();
        private ProgressDialog dialog;
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object[] params) {

            String url = HttpUrl.parse(dataStore.getTokenUrl(params[0].toString()))
                    .newBuilder().build().toString();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                // The call is synchronous but runs on the AsyncTask worker thread, so the network
                // wait stays off the UI thread.
                Response response = client.newCall(request).execute();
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
    /**
     * Fills the fields with five identical sample categories and six identical sample recipes;
     * init replaces both lists afterwards.
     */
    public void intializeData() {
        recipies = new ArrayList<>();
        categories = new ArrayList<>();

        categories.add(new Category(1,
                "Pakistan Cuzine", "پاکستانی کھانے ", "https://images.example/category.jpg",
                4 , 3));

        categories.add(new Category(1,
                "Pakistan Cuzine", "پاکستانی کھانے ", "https://images.example/category.jpg",
                4 , 3));

        categories.add(new Category(1,
                "Pakistan Cuzine", "پاکستانی کھانے ", "https://images.example/category.jpg",
                4 , 3));

        categories.add(new Category(1,
                "Pakistan Cuzine", "پاکستانی کھانے ", "https://images.example/category.jpg",
                4 , 3));

        categories.add(new Category(1,
                "Pakistan Cuzine", "پاکستانی کھانے ", "https://images.example/category.jpg",
                4 , 3));


        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "",
                "","http://recipes.example/images/recipe.jpg",
                "Pakistani Food",
                "12 minutes", "6 persons"));

        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "",
                "","http://recipes.example/images/recipe.jpg",
                "Pakistani Food",
                "12 minutes", "6 persons"));

        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "",
                "","http://recipes.example/images/recipe.jpg",
                "Pakistani Food",
                "12 minutes", "6 persons"));

        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "",
                "","http://recipes.example/images/recipe.jpg",
                "Pakistani Food",
                "12 minutes", "6 persons"));

        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "",
                "","http://recipes.example/images/recipe.jpg",
                "Pakistani Food",
                "12 minutes", "6 persons"));

        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "",
                "","http://recipes.example/images/recipe.jpg",
                "Pakistani Food",
                "12 minutes", "6 persons"));


    }



    public void onLikedPress(View view) {
        Intent likeRecpieIntent = new Intent(getApplicationContext(), LikeRecipiesActivity.class);
        startActivity(likeRecpieIntent);
    }

    /**
     * Builds the slider and both horizontal lists. The slider's pages come from
     * DataStore.getRecipeSliderList, categories from DataStore's categories field and recipes from
     * getRecipeGridList.
     */
    private void init() {
        recipeSliderAdapter = new RecipeSliderAdapter(MainActivity.this,
                dataStore.getRecipeSliderList());
        // front is set before the adapter is attached to the pager.
        recipeSliderAdapter.front = true;
        recipeSlider = findViewById(R.id.pager);
        recipeSlider.setAdapter(recipeSliderAdapter);
        sliderTimer = new Timer();
        // The first advance comes after 6000 ms, then one every 8000 ms, all on the Timer's own
        // thread.
        sliderTimer.scheduleAtFixedRate(new SliderTimer(), 6000,8000);
        recipeSlider.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        RecyclerView recommendedRecyclerView = findViewById(R.id.listview);
        RecyclerView allRecipeRec = findViewById(R.id.recipe_listview);
        categories = dataStore.getCategoryGridList();
        recipies = dataStore.getRecipeGridList();

        // Reads DataStore's categories field directly, not the categories list just loaded into
        // this activity.
        FrontCategoryAdapter mainAdapter = new FrontCategoryAdapter
                (getApplicationContext(), dataStore.categories);
        LinearLayoutManager mainLayout = new LinearLayoutManager(MainActivity.this,
                LinearLayoutManager.HORIZONTAL, false);

        recommendedRecyclerView.setLayoutManager(mainLayout);
        recommendedRecyclerView.setAdapter(mainAdapter);

        // Gets the application context, which is why FrontRecipeAdapter adds
        // FLAG_ACTIVITY_NEW_TASK when it starts RecipeActivity.
        FrontRecipeAdapter allRecipeAdapter = new FrontRecipeAdapter(getApplicationContext(),
                recipies);

        LinearLayoutManager allRecipieManager = new LinearLayoutManager(MainActivity.this,
                LinearLayoutManager.HORIZONTAL, false);

        allRecipeRec.setLayoutManager(allRecipieManager);

        allRecipeRec.setAdapter(allRecipeAdapter);


    }

    //Slider handler
    private class SliderTimer extends TimerTask {

        @Override
        public void run() {
            // Timer tasks run off the main thread, so the page change is posted to the UI thread.
            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The wrap point is the slider's own page count, so every page comes round.
                    if (recipeSlider.getCurrentItem() < recipeSliderAdapter.getCount() - 1) {
                        // Trace with 3 pages: 0 goes to 1, 1 goes to 2, then 2 wraps to 0. With
                        // one page, or none, the item is set to 0 on every tick.
                        recipeSlider.setCurrentItem(recipeSlider.getCurrentItem() + 1);
                    } else {
                        recipeSlider.setCurrentItem(0);
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer before the activity is torn down keeps later ticks from touching the
        // slider.
        sliderTimer.cancel();
        super.onDestroy();
    }

    public void onSharePress(View view) {
        // The chooser opens at once. When this reload finishes, the onAdLoaded listener shows the
        // ad again.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Get My Khansama App on google Play :share.example/app";
        String shareSub = "Share App";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share this App Using"));
    }

    public void onSettingsPress(View view) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            settingsIntent.addFlags(settingsIntent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
    }

    public void recipeSeeAllClicked(View view) {
            Intent recipeList = new Intent(this, RecipeListActivity.class);
            recipeList.addFlags(recipeList.FLAG_ACTIVITY_NEW_TASK);
            // The extra "all" with value 1 is passed along to RecipeListActivity.
            recipeList.putExtra("all", 1);
            startActivity(recipeList);
    }

    public void catSeeAllClicked(View view) {
        Intent catList = new Intent(this, CategoryActivity.class);
        startActivity(catList);
    }
}
