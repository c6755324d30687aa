/*
 * Shows a vertical list of recipes in one of three modes chosen by intent extras. With "all", it
 * lists every recipe DataStore holds. With "category", it lists the recipes of DataStore's shared
 * category. Otherwise, RecipieLoaderTask fetches the shared sub-category's recipes from the
 * server. The same mode choice runs on create and on swipe-to-refresh. Each search keystroke
 * always goes to the server through RecipieLoaderTask: its onPreExecute builds the URL from the
 * mode and searchText, and its onPostExecute parses a JSON array into Recipie objects and installs
 * a new RecipeAdapter. initializeUI must run first because it loads the extras, DataStore and the
 * interstitial ad.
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
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeListActivity extends AppCompatActivity {
    ImageView backBtn,findBtn;
    TextView tvResTitle;
    EditText etResFind;
    RecyclerView resRecyclerView;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Holds the latest search box text. initializeUI replaces the null with an empty string before
     * any loader reads its length.
     */
    String searchText=null;
    /**
     * all and category are flags read from intent extras, where 1 means on. When both are 1, all
     * wins everywhere below.
     */
    int all=0;
    int category=0;
    public List<Recipie> recipies;
    public List<Category> categories;
    DataStore dataStore;
    InterstitialAd mInterstitialAd;
    FirebaseAnalytics firebaseAnalytics;
    AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_recipe_list);
        // Must come before anything that reads dataStore, the mode flags or mInterstitialAd, all
        // of which initializeUI assigns.
        initializeUI();

        MobileAds.initialize(RecipeListActivity.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.recipeListAddView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The title follows the mode. In sub-category mode the name comes from DataStore's shared
        // sub-category, so the opening screen has to set it first.
        if(all==1) {
            tvResTitle.setText("Recipies");
        }else if(category==1) {
            tvResTitle.setText(dataStore.getSharedCategory().getName());
        }else{
            tvResTitle.setText(dataStore.getSharedSubCategory().getName());
        }

        // Fills the public recipies and categories fields with fixed sample entries. The adapters
        // below take their lists from DataStore or from the loader instead.
        intializeData();
        // The interstitial was requested in initializeUI. Once it loads, it is shown only if
        // DataStore allows ads, and each showing is logged as ADD_OPEN with this screen's name.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                if(dataStore.isToShowAdd()) {

                    mInterstitialAd.show();
                    Bundle bundle = new Bundle();
                    bundle.putString("SCREEN_NAME", "RECIPE_LIST_ACTIVITY");
                    firebaseAnalytics.logEvent("ADD_OPEN", bundle);
                }
            }

            @Override
            public void onAdClosed() {

            }

        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        resRecyclerView.setLayoutManager(layoutManager);
        resRecyclerView.setNestedScrollingEnabled(false);
        // In all and category modes the list comes straight from DataStore with no network call.
        // Only sub-category mode loads from the server here.
        if(all==1) {
            RecipeAdapter recipeAdapter = new RecipeAdapter(getApplicationContext(), dataStore.getRecipies());
            resRecyclerView.setAdapter(recipeAdapter);
        }else if(category==1){
            RecipeAdapter recipeAdapter = new RecipeAdapter(getApplicationContext(), dataStore.getCategoryRecipes(dataStore.getSharedCategory().getId()));
            resRecyclerView.setAdapter(recipeAdapter);
        } else{
            new RecipieLoaderTask().execute();
        }

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stopped first: in sub-category mode the loader turns it on again until it ends.
                mRefreshLayout.setRefreshing(false);
                if(all==1) {
                    RecipeAdapter recipeAdapter = new RecipeAdapter(getApplicationContext(), dataStore.getRecipies());
                    resRecyclerView.setAdapter(recipeAdapter);
                }else if(category==1){
                    RecipeAdapter recipeAdapter = new RecipeAdapter(getApplicationContext(), dataStore.getCategoryRecipes(dataStore.getSharedCategory().getId()));
                    resRecyclerView.setAdapter(recipeAdapter);
                }else{
                    new RecipieLoaderTask().execute();
                }

            }
        });

        // Each text change starts its own loader, so typing three letters starts three requests.
        // Search always goes through the server, even in all and category modes.
        etResFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s.toString();
                new RecipieLoaderTask().execute();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Besides binding views, this reads the two mode extras, gets the DataStore singleton and
     * starts loading the interstitial with DataStore's ad unit id. Both extras default to 0, which
     * selects sub-category mode.
     */
    public void initializeUI(){
        backBtn=findViewById(R.id.recBackButton);
        findBtn=findViewById(R.id.recSearchBtn);
        etResFind=findViewById(R.id.recipesSearchEt);
        tvResTitle=findViewById(R.id.resLstToolbarTitle);
        resRecyclerView=findViewById(R.id.resLstRecyclerView);
        mRefreshLayout=findViewById(R.id.swipeToRefreshRecLst);
        dataStore=DataStore.getInstance();
        // An empty string makes searchText.length() 0, so the loader adds no search parameter
        // until the user types.
        searchText=new String();
        all=getIntent().getIntExtra("all",0);
        category=getIntent().getIntExtra("category",0);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        //  analytics initializing
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
        mInterstitialAd = new InterstitialAd(RecipeListActivity.this);
        mInterstitialAd.setAdUnitId(dataStore.getFullAddKey());
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Back first closes an open search bar. It finishes the activity only when the search box is
     * not visible.
     */
    public void backButtonPress(View v){
        if(etResFind.getVisibility()==View.VISIBLE){
            toggleSearchBar();
        }else {
            finish();
        }
    }

    public void onFindPress(View v){
        toggleSearchBar();
    }
    /**
     * Swaps the search box and the title so exactly one is shown. Only GONE counts as hidden, so
     * any other state hides the box.
     */
    public void toggleSearchBar(){
        if(etResFind.getVisibility()==View.GONE){
            etResFind.setVisibility(View.VISIBLE);
            tvResTitle.setVisibility(View.GONE);
        }else {
            etResFind.setVisibility(View.GONE);
            tvResTitle.setVisibility(View.VISIBLE);
        }
    }

    public void intializeData(){
        recipies=new ArrayList<>();
        categories=new ArrayList<>();
        categories.add(new Category(1,"Pakistan Cuzine","پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",4,3));
        categories.add(new Category(1,"Pakistan Cuzine","پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",4,3));
        categories.add(new Category(1,"Pakistan Cuzine","پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",4,3));
        categories.add(new Category(1,"Pakistan Cuzine","پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",4,3));
        categories.add(new Category(1,"Pakistan Cuzine","پاکستانی کھانے ","https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",4,3));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe","بھری ہوئی بھنڈیاں","","","http://recipes.example/wp-content/uploads/2019/05/20190426_140823.jpg","Pakistani Food","12 minutes","6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe","بھری ہوئی بھنڈیاں","","","http://recipes.example/wp-content/uploads/2019/05/20190426_140823.jpg","Pakistani Food","12 minutes","6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe","بھری ہوئی بھنڈیاں","","","http://recipes.example/wp-content/uploads/2019/05/20190426_140823.jpg","Pakistani Food","12 minutes","6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe","بھری ہوئی بھنڈیاں","","","http://recipes.example/wp-content/uploads/2019/05/20190426_140823.jpg","Pakistani Food","12 minutes","6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe","بھری ہوئی بھنڈیاں","","","http://recipes.example/wp-content/uploads/2019/05/20190426_140823.jpg","Pakistani Food","12 minutes","6 persons"));
        recipies.add(new Recipie("Bhari Hoi Bhindiya Recipe","بھری ہوئی بھنڈیاں","","","http://recipes.example/wp-content/uploads/2019/05/20190426_140823.jpg","Pakistani Food","12 minutes","6 persons"));
    }

    /**
     * Sends the given token as the "token" query parameter of a fixed endpoint, off the main
     * thread. The body is returned and then ignored by onPostExecute.
     */
    public class addViewCount extends AsyncTask {
        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object[] params) {
            String token=params[0].toString();
            String tokenUrl="http://api.example/audioapp/backend/site/token";
            HttpUrl.Builder builder= HttpUrl.parse(tokenUrl).newBuilder();
            // addQueryParameter percent-encodes the token, so characters such as & or spaces
            // cannot break the query string.
            builder.addQueryParameter("token",token);
            String url =builder.build().toString();
            Request request = new Request.Builder().url(url).build();
            try{
                Response response = client.newCall(request).execute();
                return response.body().string();

            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
        }

    }

    /**
     * Loads recipes from the server for the current mode and search text and replaces the list's
     * adapter with the result. Each run uses its own client and list, so separate runs share only
     * the activity's fields.
     */
    public class RecipieLoaderTask extends AsyncTask {

        private ProgressDialog dialog;
        String recipieUrl;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();
        ArrayList<Recipie> recList =new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The refresh spinner is turned on here, on the main thread. onPostExecute turns it
            // off whether the request succeeded or not.
            mRefreshLayout.setRefreshing(true);
            // "all" and category mode search every recipe, and category mode keeps the shared
            // category's own; sub-category mode builds the URL from the shared sub-category id.
            if(all==1 || category==1){
                recipieUrl=dataStore.getRecipieUrl();
            }else {
                recipieUrl = dataStore.getRecipieUrl(dataStore.getSharedSubCategory().getId());
            }
            // Only search text of two or more characters is sent: "d" loads the unfiltered list,
            // while "da" appends &search=da. Uri.encode escapes the text, turning a space into
            // %20. Because the parameter is joined with &, the DataStore URL must already carry a
            // query string.
            if(searchText.length()>1){
                recipieUrl=recipieUrl+"&search="+Uri.encode(searchText);

            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            // The URL is parsed and rebuilt through OkHttp before the blocking call. Any exception
            // returns null, which onPostExecute turns into DataStore's error toast.
            String url =HttpUrl.parse(recipieUrl).newBuilder().build().toString();
            Request request = new Request.Builder().url(url).build();
            try{
                Response response = client.newCall(request).execute();
                return response.body().string();

            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            mRefreshLayout.setRefreshing(false);
            // Null means the request failed. A body that is not a JSON array shows the parser's
            // message as a toast and leaves recList empty.
            if(o!=null) {
                try {
                    items = new JSONArray(o.toString());
                }catch (JSONException e1){
                    Toast.makeText(getApplicationContext(),e1.getMessage(),Toast.LENGTH_SHORT).show();
                }

                try{
                    items= new JSONArray(o.toString());
                    // recList is rebuilt on each run, so a refresh or a new search replaces the
                    // list instead of adding to it.
                    recList = new ArrayList<>();
                    // Every key read below is required. org.json throws on a missing key or a
                    // wrong type, which ends the loop, shows the message and keeps only the
                    // recipes parsed before it.
                    for(int i =0; i<items.length();i++){
                        JSONObject recIndex=items.getJSONObject(i);
                        Recipie rec=new Recipie();
                        rec.setName(recIndex.getString("name"));
                        rec.setUrduName(recIndex.getString("ur_name"));
                        rec.setImageUrl(recIndex.getString("image_url"));

                        // "description" holds the method steps in order, one string per step.
                        // "ingredients" below is read the same way.
                        JSONArray temp=recIndex.getJSONArray("description");
                        List<String> method =new ArrayList<>();
                        for(int j=0;j<temp.length();j++){
                            method.add(temp.getString(j));
                        }
                        rec.setRecipeList(method);

                        temp=recIndex.getJSONArray("ingredients");
                        List<String> ingredients =new ArrayList<>();
                        for(int j=0;j<temp.length();j++){
                            ingredients.add(temp.getString(j));
                        }
                        rec.setIngredientsList(ingredients);
                        rec.setCategory(recIndex.getString("category"));
                        rec.setSub_category(recIndex.getString("sub-category"));
                        rec.setPreparationTime(recIndex.getString("cooking_time"));
                        rec.setServing(recIndex.getString("serving"));
                        rec.setId(recIndex.getInt("id"));
                        rec.setCat_id(recIndex.getInt("cat_id"));
                        rec.setSub_cat_id(recIndex.getInt("sub_cat_id"));


                        // In category mode, only recipes whose cat_id equals the shared category's
                        // id are kept: with shared id 4, a recipe with cat_id 3 is skipped. The
                        // other modes keep every parsed recipe.
                        if(category!=1 || rec.getCat_id()==dataStore.getSharedCategory().getId()) recList.add(rec);
                    }

                } catch (JSONException e1) {
                    Toast.makeText(getApplicationContext(),e1.getMessage(),Toast.LENGTH_SHORT).show();
                }

                // The adapter is replaced even after a parse error, so the list shows whatever was
                // parsed, which may be nothing.
                RecipeAdapter recipeAdapter=new RecipeAdapter(getApplicationContext(),recList);
                resRecyclerView.setAdapter(recipeAdapter);
            }else{
                // Reached only when doInBackground returned null; the current adapter stays in
                // place.
                dataStore.showErrorToast(getApplicationContext());
            }
        }
    }
}
