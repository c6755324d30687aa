/*
 * Shows the sub-categories of the category held in DataStore as a two-column grid, fetched from
 * the server when the screen opens and again on each pull-to-refresh. onCreate reads the shared
 * category for the toolbar title and the "See All Recipes" link, then starts a
 * subCategoryLoaderTask. The task shows the refresh spinner on the UI thread, fetches the JSON
 * text on a background thread with OkHttp, then on the UI thread parses it into SubCategory
 * objects, stores them in DataStore and binds a new SubCategoryAdapter.
 * DataStore.getSharedCategory() must return a non-null category before this activity starts,
 * because onCreate and the task both call methods on it. intializeData fills the three public
 * lists with fixed, repeated sample entries and plays no part in the network path.
 */
package com.daltaza.app.mykhansama;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity {
    RecyclerView subCatRecyclerView;
    DataStore dataStore;

    ImageView backBtn,findBtn;
   /**
    * Filled only by intializeData, together with the two lists below; each call replaces them with
    * new lists.
    */
   public List<Recipie> recipies;
   TextView tvSubCatTitle;
    public List<SubCategory> subCategories;
   public List<Category> categories;
/**
 * The same spinner serves the first load from onCreate and every pull-to-refresh, because both go
 * through the task's onPreExecute and onPostExecute.
 */
SwipeRefreshLayout mRefreshLayout;
TextView seeAllTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status bar mode makes the system draw dark status bar icons; this call replaces
        // any other system UI flags with this single one.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_sub_category);
        backBtn=findViewById(R.id.subCatBackButton);
       tvSubCatTitle=findViewById(R.id.subCatToolbarTitle);
        subCatRecyclerView=findViewById(R.id.subCatRecyclerView);
        seeAllTv=findViewById(R.id.allCatRecipesTv);
        mRefreshLayout=findViewById(R.id.swipeToRefreshSubCat);
        dataStore=DataStore.getInstance();
        // The completion listener is empty, and the ad request below is sent straight away rather
        // than from inside this callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.subCatAddView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The link label is built from the shared category's name, and the underline spans the
        // whole text, from index 0 to its length.
        String text="See All Recipes of "+dataStore.getSharedCategory().getName();
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        seeAllTv.setText(content);
        seeAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra "category" is always 1 here, whatever category is shared. NEW_TASK is
                // required because the activity is started from the application context, not from
                // an Activity.
                Intent intent = new Intent(getApplicationContext(), RecipeListActivity.class);
                intent.putExtra("category",1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });

        tvSubCatTitle.setText(dataStore.getSharedCategory().getName());
        final RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Two cards per row; the grid manager is the one attached to the list.
        RecyclerView.LayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);
        subCatRecyclerView.setLayoutManager(mGridLayoutManager);
        subCatRecyclerView.setNestedScrollingEnabled(false);
        // An AsyncTask instance can run only once, so this first load and each refresh below each
        // create a new task.
        new subCategoryLoaderTask().execute();

        mRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                       new subCategoryLoaderTask().execute();
                    }
                }
        );
    }


    /**
     * Finishing the activity returns to the screen beneath it on the back stack.
     */
    public void backButtonPress(View view) {
        finish();
    }

    /**
     * Builds 8 identical sub-categories, 5 identical categories and 6 identical recipes, replacing
     * whatever the three lists held before.
     */
    public void intializeData() {


        recipies = new ArrayList<>();
        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
        subCategories.add(new SubCategory(
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                       3

                )
        );

        subCategories.add(new SubCategory(
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        3

                )
        );

        subCategories.add(new SubCategory(
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        3

                )
        );

        subCategories.add(new SubCategory(
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        3

                )
        );

        subCategories.add(new SubCategory(
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        3

                )
        );

        subCategories.add(new SubCategory(
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        3

                )
        );

        subCategories.add(new SubCategory(
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        3

                )
        );

        subCategories.add(new SubCategory(
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        3

                )
        );
        categories.add(new Category(
                       1,
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        4,
                        3
                )
        );
        categories.add(new Category(
                        1,
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        4,
                        3
                )
        );
        categories.add(new Category(
                        1,
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        4,
                        3
                )
        );
        categories.add(new Category(
                        1,
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        4,
                        3
                )
        );
        categories.add(new Category(
                        1,
                        "Pakistan Cuzine",
                        "پاکستانی کھانے ",
                        "https://fiverr-res.cloudinary.com/images/t_main1,q_auto,f_auto/gigs/121643770/original/3c64b047afd1f76b03d493a97824685bb026be46/help-and-teach-to-cook-pakistani-cuisine.jpg",
                        4,
                        3
                )
        );

        recipies.add(new Recipie(
                        "Bhari Hoi Bhindiya Recipe",
                        "بھری ہوئی بھنڈیاں",
                "",
                "",
                "http://recipe-blog.example/wp-content/uploads/2019/05/20190426_140823.jpg",
                "Pakistani Food",
                "12 minutes",
                "6 persons"

                )
        );

        recipies.add(new Recipie(
                        "Bhari Hoi Bhindiya Recipe",
                        "بھری ہوئی بھنڈیاں",
                        "",
                        "",
                        "http://recipe-blog.example/wp-content/uploads/2019/05/20190426_140823.jpg",
                        "Pakistani Food",
                        "12 minutes",
                        "6 persons"

                )
        );

        recipies.add(new Recipie(
                        "Bhari Hoi Bhindiya Recipe",
                        "بھری ہوئی بھنڈیاں",
                        "",
                        "",
                        "http://recipe-blog.example/wp-content/uploads/2019/05/20190426_140823.jpg",
                        "Pakistani Food",
                        "12 minutes",
                        "6 persons"

                )
        );

        recipies.add(new Recipie(
                        "Bhari Hoi Bhindiya Recipe",
                        "بھری ہوئی بھنڈیاں",
                        "",
                        "",
                        "http://recipe-blog.example/wp-content/uploads/2019/05/20190426_140823.jpg",
                        "Pakistani Food",
                        "12 minutes",
                        "6 persons"

                )
        );

        recipies.add(new Recipie(
                        "Bhari Hoi Bhindiya Recipe",
                        "بھری ہوئی بھنڈیاں",
                        "",
                        "",
                        "http://recipe-blog.example/wp-content/uploads/2019/05/20190426_140823.jpg",
                        "Pakistani Food",
                        "12 minutes",
                        "6 persons"

                )
        );

        recipies.add(new Recipie(
                        "Bhari Hoi Bhindiya Recipe",
                        "بھری ہوئی بھنڈیاں",
                        "",
                        "",
                        "http://recipe-blog.example/wp-content/uploads/2019/05/20190426_140823.jpg",
                        "Pakistani Food",
                        "12 minutes",
                        "6 persons"

                )
        );


    }

    public void onFindPress(View view) {
    }

    /**
     * Raw AsyncTask, so the parameters arrive as Object[] and the result as Object. Its fields
     * belong to each instance, and since every load makes a new task, no client, array or list
     * carries over between loads.
     */
    public class subCategoryLoaderTask extends AsyncTask{
        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();
        ArrayList<SubCategory> catList=new ArrayList<>();
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the spinner appears even for
            // the first load, which no pull started.
            mRefreshLayout.setRefreshing(true);
        }
        @Override
        protected String doInBackground(Object[] params) {

            String url = HttpUrl.parse(dataStore.getSubCategoryUrl(dataStore.getSharedCategory().getId())).newBuilder()
                    .build().toString();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                // execute() blocks this background thread until the reply arrives, and string()
                // reads the whole body into memory. OkHttp does not throw on HTTP error codes, so
                // an error page comes back as text and fails later at JSON parsing.
                return client.newCall(request).execute().body().string();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(Object result) {
            // The spinner is cleared before any branching, so it stops on success, on a parse
            // error and on a null result alike.
            mRefreshLayout.setRefreshing(false);
            if(result!=null) {
                try {

                    // When the text is not a JSON array, this toast shows the parser's message,
                    // and the second parse below fails the same way, so its handler also shows the
                    // raw response.
                    items = new JSONArray(result.toString());
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                try {
                    // A fresh list is built on each run and handed to DataStore at once, so a
                    // refresh replaces the entries instead of appending to them, and an empty or
                    // unreadable answer leaves no entries from an earlier category.
                    catList = new ArrayList<>();
                    dataStore.setSubCategories(catList);
                    items = new JSONArray(result.toString());
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonObject = items.getJSONObject(i);
                        // Each element needs the keys name, ur_name, image_url, recipies and id;
                        // the last two are read as strings and parsed as ints. For example,
                        // {"id":"7","name":"Karahi","ur_name":"x","image_url":"u","recipies":"12"}
                        // gives a sub-category with 12 recipes and id 7. A missing key throws
                        // JSONException and ends the loop, so the elements parsed before it stay
                        // in the list.
                        SubCategory subCategory = new SubCategory(jsonObject.getString("name"), jsonObject.getString("ur_name"), jsonObject.getString("image_url"), Integer.parseInt(jsonObject.getString("recipies")));
                        subCategory.setId(Integer.parseInt(jsonObject.getString("id")));
                        catList.add(subCategory);

                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), result.toString(), Toast.LENGTH_SHORT).show();
                }
                // Runs after a parse error as well, binding whatever entries were parsed, possibly
                // none. A new adapter replaces the old one on every successful fetch.
                subCatRecyclerView.setAdapter(new SubCategoryAdapter(getApplicationContext(), dataStore.getSubCategories()));
            }else{
                // On a failed fetch the adapter is not replaced, so the grid keeps the cards from
                // the last successful load.
                dataStore.showErrorToast(getApplicationContext());
            }
        }
    }


}
