/*
 * Splash screen that downloads the app's whole catalogue at startup and then routes onward.
 * onCreate starts dataLoaderTask, which fetches JSON from DataStore's load URL on a background
 * thread. onPostExecute then runs on the main thread, parses the categories and recipes arrays
 * into Category and Recipie objects, and stores both lists in the DataStore singleton. If the
 * launching intent has a nonzero cat_id or res_id extra, it opens RecipeListActivity or
 * RecipeActivity with that item shared through DataStore and logs an analytics event; otherwise it
 * opens MainActivity. The splash finishes on success and after each handled failure.
 */
package com.daltaza.app.mykhansama;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class SplashActivity extends AppCompatActivity {
    DataStore dataStore;
    FirebaseAnalytics firebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable Light-Status-Bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_splash);
        dataStore=DataStore.getInstance();
        firebaseAnalytics=FirebaseAnalytics.getInstance(SplashActivity.this);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
        new dataLoaderTask().execute();
    }
    /**
     * Raw AsyncTask: doInBackground returns the response body as a String, or null on failure, and
     * onPostExecute receives that value as Object.
     */
    public class dataLoaderTask extends AsyncTask{

        OkHttpClient client=new OkHttpClient();
        JSONArray catItems=new JSONArray();
        JSONArray recItems=new JSONArray();
        ArrayList<Category> catList;
        ArrayList<Recipie> recList;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object[] objects) {
            HttpUrl url=HttpUrl.parse(dataStore.getDataLoadUrl()).newBuilder().build();
            Request request=new Request.Builder()
                    .url(url.toString())
                    .build();
            try {
                // OkHttp does not throw on an HTTP error status, so an error page body is still
                // returned and then fails at the JSON parse step. Network or read exceptions yield
                // null, which leads to DataStore's error toast.
                Response response=client.newCall(request).execute();
                return response.body().string();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            if(o!=null)
            {
                try {
                    JSONObject object = null;
                    // If the top-level JSON cannot be parsed, a toast shows the message, the splash
                    // closes and the method returns early.
                    try {
                        object = new JSONObject(o.toString());
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    // getJSONArray throws JSONException if a key is missing or not an array, and
                    // the outer catch turns that into a toast and finish.
                    catItems = object.getJSONArray("categories");
                    recItems = object.getJSONArray("recipes");

                    catList=new ArrayList<>();
                    for (int i = 0; i < catItems.length(); i++) {
                        JSONObject cat = catItems.getJSONObject(i);
                        // Category fields arrive as strings and are converted with
                        // Integer.parseInt, for example "12" becomes 12. The arguments are, in
                        // order, id, name, Urdu name, image URL, sub-category count and recipe
                        // count.
                        Category category=new Category(Integer.parseInt(cat.getString("id")),cat.getString("name"),cat.getString("ur_name"),cat.getString("image_url"),Integer.parseInt(cat.getString("subCategories")),Integer.parseInt(cat.getString("recipies")));
                        catList.add(category);
                    }
                    // Categories are stored before recipes are parsed, so a later JSONException in
                    // the recipe loop leaves the new categories in DataStore while recipes are not
                    // updated.
                    dataStore.setCategories(catList);
                    recList=new ArrayList<>();
                    for(int j=0;j<recItems.length();j++){
                        JSONObject rec=recItems.getJSONObject(j);
                        Recipie recipie=new Recipie();
                        recipie.setName(rec.getString("name"));
                        recipie.setUrduName(rec.getString("ur_name"));
                        recipie.setImageUrl(rec.getString("image_url"));
                        recipie.setId(rec.getInt("id"));
                        // The JSON "description" array holds the direction steps, one string per
                        // step, and becomes the recipe list used for sharing.
                        JSONArray dr=rec.getJSONArray("description");
                        List<String> dl=new ArrayList<>();
                        for(int i=0;i<dr.length();i++){
                            dl.add(dr.getString(i));
                        }
                        recipie.setRecipeList(dl);
                        JSONArray ir=rec.getJSONArray("ingredients");
                        List<String> il=new ArrayList<>();
                        for(int i=0;i<ir.length();i++){
                            il.add(ir.getString(i));
                        }
                        recipie.setIngredientsList(il);
                        recipie.setCategory(rec.getString("category"));
                        // The source keys differ from the field names: "sub-category" with a
                        // hyphen, and "cooking_time" for preparation time.
                        recipie.setSub_category(rec.getString("sub-category"));
                        recipie.setPreparationTime(rec.getString("cooking_time"));
                        recipie.setServing(rec.getString("serving"));
                        recipie.setCat_id(rec.getInt("cat_id"));
                        recipie.setSub_cat_id(rec.getInt("sub_cat_id"));
                        recList.add(recipie);
                    }
                    dataStore.setRecipies(recList);
                    // Both extras default to 0, so 0 means absent. cat_id is checked first, so
                    // with cat_id 5 and res_id 9 the category list opens and res_id is ignored.
                    int cat_id=getIntent().getIntExtra("cat_id",0);
                    int res_id=getIntent().getIntExtra("res_id",0);
                    if(cat_id!=0){
                        dataStore.setSharedCategory(dataStore.getCategoryById(cat_id));
                        Intent i=new Intent(getApplicationContext(),RecipeListActivity.class);
                        i.putExtra("category",1);
                        //notif bundle
                        Bundle bundle=new Bundle();
                        bundle.putString("CAT_NOTIF_NAME",dataStore.getCategoryById(cat_id).getName());
                        firebaseAnalytics.logEvent("CAT_NOTIF_OPENED",bundle);
                        // The activity is started from the application context, which requires a
                        // new task.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                        // Finishing removes the splash from the back stack, so Back does not
                        // return to it.
                        finish();
                    }else if(res_id!=0){
                        dataStore.setSharedRecipie(dataStore.getRecipieById(res_id));
                        Intent i=new Intent(getApplicationContext(),RecipeActivity.class);
                        //notif bundle
                        Bundle bundle=new Bundle();
                        bundle.putString("RECIPE_NAME",dataStore.getRecipieById(res_id).getName());
                        firebaseAnalytics.logEvent("RECIPE_NOTIF_OPENED",bundle);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                        finish();
                    }else {
                        Intent i=new Intent(getApplicationContext(), MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(i);
                        finish();
                    }
                }catch (JSONException e){
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }else {
                dataStore.showErrorToast(getApplicationContext());
                finish();
            }
        }
    }
}
