/*
 * Fills a grid or list with one cell per recipe. Each cell shows the recipe name cut to 15
 * characters, the Urdu name in a Nastaleeq font from the app's assets, and an image that Picasso
 * loads from the recipe's URL. Tapping a cell does four things in order: it logs an analytics
 * event with the recipe's name, stores the recipe in the DataStore singleton as the shared recipe,
 * starts a background request built from the recipe id, and opens RecipeActivity. The adapter
 * keeps the list reference it was given and reads it on every call.
 */
package com.daltaza.app.mykhansama;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;

public class RecipeGridAdapter extends BaseAdapter {

    private Context mContext;
    private final List<Recipie> recipies;
    DataStore dataStore;
    FirebaseAnalytics firebaseAnalytics;

    /**
     * Turns analytics collection on with a 20000 ms minimum session and a 500 ms session timeout,
     * the same values RecipeListActivity sets. DataStore is fetched once here because every tap
     * writes to it.
     */
    public RecipeGridAdapter(Context c,List<Recipie> recipies ) {
        mContext = c;
        this.recipies = recipies;
        dataStore=DataStore.getInstance();
        firebaseAnalytics = FirebaseAnalytics.getInstance(c);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
    }

    public int getCount() {
        return recipies.size();
    }

    public Object getItem(int position) {
        return recipies.get(position);
    }

    /**
     * The position doubles as the id, so an id only stays tied to a recipe while the list order is
     * unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates the cell layout only when no recycled view is passed in. A new holder is filled on
     * every call, so both texts, the typeface, the image and the click listener are rebound for
     * this position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recipe_list_item, null);
        }
        final ViewHolder holder = new ViewHolder();
        holder.engName = convertView.findViewById(R.id.recipieLstEngName);
        holder.urName = convertView.findViewById(R.id.recipieLstUrName);
        holder.image = convertView.findViewById(R.id.recipe_list_image);
        Typeface tp = Typeface.createFromAsset(mContext.getAssets(), "fonts/nastaleeq.ttf");
        holder.urName.setTypeface(tp);

        // long names are shortened to 15 characters
        String name=recipies.get(position).getName();
        // A 20-character name keeps its first 15 characters and gains "...", giving 18 characters.
        // A name of exactly 15 characters is shown whole.
        if(recipies.get(position).getName().length()>15) {
            name = recipies.get(position).getName().substring(0, 15) + "...";
        }

        holder.engName.setText(name);
        holder.urName.setText(recipies.get(position).getUrduName());
        // Picasso loads the image off the main thread and puts it into the view. Both callbacks
        // are empty, so a failed load gets no handling here.
        Picasso.with(mContext)
               .load(recipies.get(position).getImageUrl())
               .into(holder.image, new Callback() {
                   @Override
                   public void onSuccess() {

                   }
                   @Override
                   public void onError() {
                   }
               });
        // Setting the listener on each bind replaces any listener left on a recycled view. The
        // captured position is the one bound in this call.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("RECIPE_NAME",recipies.get(position).getName());
                firebaseAnalytics.logEvent("RECIPE_CLICKED",bundle);
                // The recipe reaches RecipeActivity only through this shared DataStore slot,
                // because the intent carries no extras. It must therefore be set before
                // startActivity.
                dataStore.setSharedRecipie(recipies.get(position));
                new updateResCount().execute(recipies.get(position).getId());
                Intent recIntent= new Intent(mContext,RecipeActivity.class);
                // NEW_TASK is needed when mContext is not an Activity, because Android refuses to
                // start an activity from such a context without it.
                recIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(recIntent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView engName;
        TextView urName;
        ImageView image;
    }
    /**
     * Sends the count request off the main thread. params[0] is the recipe id, turned back into an
     * int from its string form. The response body is returned, but onPostExecute does nothing with
     * it.
     */
    public class updateResCount extends AsyncTask {
        private ProgressDialog dialog;
        OkHttpClient client = new OkHttpClient();
        JSONArray items = new JSONArray();
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Object[] params) {
            String url =HttpUrl.parse(dataStore.getRecipeCountUrl(Integer.parseInt(params[0].toString())))
                    .newBuilder().build().toString();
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
}
