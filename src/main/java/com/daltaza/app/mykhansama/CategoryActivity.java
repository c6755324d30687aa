/*
 * Shows a searchable, pull-to-refresh list of recipe categories with a banner ad and an
 * interstitial ad. onCreate wires the views, then either reuses the category list cached in
 * DataStore or starts a CategoryLoaderTask to download it. Every edit in the search box also
 * starts a task. Each task reads searchedText when it begins and fetches JSON on a background
 * thread. Back on the main thread it parses the reply into Category objects and installs a fresh
 * CategoryAdapter. Only unfiltered results are written back to the cache, so the cached list stays
 * the full set.
 */
package com.daltaza.app.mykhansama;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests dark status-bar icons, the flag meant for a light status-bar background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.category_activity);

        dataStore = DataStore.getInstance();
        searchedText = new String();
        // Starts ads SDK initialization. The completion callback is empty, so the ad loads below
        // do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner is found and loaded with a default request.
        mAdView = findViewById(R.id.catAddView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        //enabling analytics
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // A session counts only after 20000 ms (20 s) of use and ends after 500 ms without
        // activity.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);

        //Setting add's
        mInterstitialAd = new InterstitialAd(this);

        // The interstitial's unit id comes from DataStore, and the ad is requested as soon as the
        // screen is created.
        mInterstitialAd.setAdUnitId(dataStore.getFullAddKey());
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        //Setting Ad Listener
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                if (dataStore.isToShowAdd()){
                }
            }
            @Override
            public void onAdClosed() {

            }
        });

        // Views must be looked up before the refresh listener, the adapter calls and the text
        // watcher below touch them.
        initializeUI();
        intializeData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        catRecyclerView.setLayoutManager(layoutManager);

        // Stops the RecyclerView from taking part in nested scrolling with its parents.
        catRecyclerView.setNestedScrollingEnabled(false);

        // Refresh only refetches while the cache is empty. Otherwise it rebuilds the adapter from
        // the cached list, so pulling never picks up server changes once data is cached. The
        // spinner is stopped first, so a fetch started below turns it on again until it ends.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
                if(dataStore.getCategories().isEmpty())
                {
                    new CategoryLoaderTask().execute();
                }
                else {
                    catRecyclerView.setAdapter(new CategoryAdapter(getApplicationContext(), dataStore.getCategories()));
                }
            }
        });

        // First load uses the network only while the shared cache is empty. Otherwise the cached
        // list is shown at once, with this activity as the adapter's context.
        if(dataStore.getCategories().isEmpty())
        {
            new CategoryLoaderTask().execute();
        }
        else {
                catRecyclerView.setAdapter(new CategoryAdapter(this, dataStore.getCategories()));
            }


        etCatFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is stored before the task starts because the task reads searchedText in
                // onPreExecute. A new task starts on every keystroke. Under the default AsyncTask
                // executor tasks run one after another, so the last keystroke's result sets the
                // last adapter.
                searchedText = s.toString();

                new CategoryLoaderTask().execute();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds the view fields. It must run after setContentView and before any listener or task uses
     * them.
     */
    public void initializeUI()
    {
        this.backBtn = findViewById(R.id.catBackButton);
        this.findBtn = findViewById(R.id.catSearchBtn);
        this.etCatFind = findViewById(R.id.categoriesSearchEt);
        this.tvCatTitle = findViewById(R.id.catToolbarTitle);
        this.catRecyclerView = findViewById(R.id.catRecyclerView);
        this.mSwipeRefreshLayout = findViewById(R.id.swipeToRefreshCat);
    }


    /**
     * Back first closes an open search bar and leaves the screen only when the bar is hidden.
     * Closing the bar leaves searchedText and the shown list unchanged.
     */
    public void backButtonPress(View view)
    {
        if (etCatFind.getVisibility() == View.VISIBLE)
        {
            toggleSearchBar();
        }else{
            finish();
        }
    }

    public void onFindPress(View view) {
        toggleSearchBar();
    }

    /**
     * Swaps the search box and the toolbar title: whichever one is GONE becomes visible, and the
     * other is hidden.
     */
    public void toggleSearchBar()
    {
        if(etCatFind.getVisibility() == View.GONE)
        {
            this.etCatFind.setVisibility(View.VISIBLE);
            this.tvCatTitle.setVisibility(View.GONE);
        }else
        {
            this.etCatFind.setVisibility(View.GONE);
            this.tvCatTitle.setVisibility(View.VISIBLE);
        }
    }

    ImageView backBtn,findBtn;
    EditText etCatFind;
    TextView tvCatTitle;
    RecyclerView catRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Filled only by intializeData with fixed entries. The list on screen comes from DataStore or
     * CategoryLoaderTask.
     */
    public List<Category> categories;
    public List<Recipie> recipies;
    DataStore dataStore;
    /**
     * Current search-box text. A length of one character or less means no filter.
     */
    public String searchedText;


    /**
     * Fetches categories as a JSON array. On success it sets a new adapter, and an unfiltered list
     * also replaces the cached list in DataStore.
     */
    public class CategoryLoaderTask extends AsyncTask {

        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();
        /**
         * Read when the task object is built, so each task starts from the bare category URL and a
         * search suffix never piles up across tasks.
         */
        String catUrl = dataStore.getCategoryUrl();
        ArrayList <Category> catList;
        @Override
        protected void onPreExecute() {

            mSwipeRefreshLayout.setRefreshing(true);
            // Example: typing "ch" appends &search=ch, with Uri.encode escaping spaces and
            // non-ASCII letters such as Urdu text. A single letter such as "c" leaves the URL
            // bare, so the task fetches and caches the full list.
            if(searchedText.length() > 1)
            {
                catUrl = catUrl + "&search="+Uri.encode(searchedText);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            // Parsing and rebuilding only normalizes the URL string before the request is built.
            String urlString = HttpUrl.parse(catUrl)
                    .newBuilder().build().toString();

            Request request = new Request.Builder()
                    .url(urlString)
                    .build();

            // Runs off the main thread. Any failure, in the call or in reading the body, yields
            // null, which onPostExecute turns into DataStore's error toast.
            try {
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object data) {
            // Back on the main thread, the spinner stops whatever the outcome.
            mSwipeRefreshLayout.setRefreshing(false);
            if (data != null) {
                try {
                    items = new JSONArray(data.toString());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Each field is read with getString and then parsed, so ids and counts may arrive
                // as JSON numbers or as numeric strings. If an element fails, the loop stops and
                // the toast shows the message. catList keeps the categories read so far, and those
                // are still displayed.
                try {
                    items = new JSONArray(data.toString());
                    catList = new ArrayList<Category>() ;
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonObject = items.getJSONObject(i);
                        Category category = new Category(Integer.parseInt(jsonObject.getString("id")), jsonObject.getString("name"),jsonObject.getString("ur_name"), jsonObject.getString("image_url"), Integer.parseInt(jsonObject.getString("subCategories")), Integer.parseInt(jsonObject.getString("recipies")));
                        catList.add(category);
                        // Only an unfiltered fetch, where catUrl was left unchanged by
                        // onPreExecute, updates the cache. The same list object is handed over on
                        // each pass, so after the loop the cache holds every parsed category.
                        if (catUrl.equals(dataStore.getCategoryUrl())) dataStore.setCategories(catList);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // catList stays null when the response is not a JSON array
                if (catList != null) {
                    catRecyclerView.setAdapter(new CategoryAdapter(CategoryActivity.this, catList));
                }
            } else {
                dataStore.showErrorToast(getApplicationContext());
            }
        }
    }
    FirebaseAnalytics firebaseAnalytics;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    /**
     * Fills the local categories and recipies lists with five and six identical entries
     * respectively.
     */
    public void intializeData() {
        recipies = new ArrayList<Recipie>();
        categories = new ArrayList<>();

        categories.add(new Category(1, "Pakistan Cuzine", "پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg", 4, 3));
        categories.add(new Category(1, "Pakistan Cuzine", "پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg", 4, 3));
        categories.add(new Category(1, "Pakistan Cuzine", "پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg", 4, 3));
        categories.add(new Category(1, "Pakistan Cuzine", "پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg", 4, 3));
        categories.add(new Category(1, "Pakistan Cuzine", "پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg", 4, 3));

        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "", "", "http://kitchen.example/wp-content/uploads/2019/05/20190426_140823.jpg", "Pakistani Food", "12 minutes", "6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "", "", "http://kitchen.example/wp-content/uploads/2019/05/20190426_140823.jpg", "Pakistani Food", "12 minutes", "6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "", "", "http://kitchen.example/wp-content/uploads/2019/05/20190426_140823.jpg", "Pakistani Food", "12 minutes", "6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "", "", "http://kitchen.example/wp-content/uploads/2019/05/20190426_140823.jpg", "Pakistani Food", "12 minutes", "6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "", "", "http://kitchen.example/wp-content/uploads/2019/05/20190426_140823.jpg", "Pakistani Food", "12 minutes", "6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe", "بھری ہوئی بھنڈیاں", "", "", "http://kitchen.example/wp-content/uploads/2019/05/20190426_140823.jpg", "Pakistani Food", "12 minutes", "6 persons"));

    }




}
