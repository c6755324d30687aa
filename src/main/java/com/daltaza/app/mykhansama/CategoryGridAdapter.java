/*
 * Binds a list of categories to grid cells, each showing the category name and a picture that
 * Picasso loads. A tap logs a CATEGORY_CLICKED analytics event with the name and stores the
 * category in the DataStore singleton. It then starts an updateCatCount task that requests the
 * count URL for the category's id. Finally it opens RecipeListActivity when getSubCategories
 * returns 1, or SubCategoryActivity otherwise.
 */
package com.daltaza.app.mykhansama;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;

public class CategoryGridAdapter extends BaseAdapter {

	private Context mContext;
	private final List<Category> categories;
	DataStore dataStore;
	FirebaseAnalytics firebaseAnalytics;

	public CategoryGridAdapter(Context context, List<Category> categories) {
		this.mContext = context;
		this.categories = categories;
		dataStore = DataStore.getInstance();
		firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
		firebaseAnalytics.setAnalyticsCollectionEnabled(true);
		// Both durations are in milliseconds: a session counts only after 20 seconds of engagement
		// and ends after 500 ms of inactivity.
		firebaseAnalytics.setMinimumSessionDuration(20000);
		firebaseAnalytics.setSessionTimeoutDuration(500);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow list order rather than category ids.
		return position;
	}

	static class ViewHolder {
		TextView title;
		ImageView catImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		// A recycled cell is reused as it is; only a missing one is inflated.
		if (convertView == null) {
			grid = inflater.inflate(R.layout.category_list_item, null);
		} else {
			grid = convertView;
		}
		holder = new ViewHolder();
		holder.title = grid.findViewById(R.id.categoryName);
		holder.catImage = grid.findViewById(R.id.category_list_image);
		holder.title.setText(categories.get(position).getName());
		// Picasso loads the image off the main thread and sets it when done; both callbacks are
		// empty, so the outcome triggers nothing further.
		Picasso.with(mContext)
				.load(categories.get(position).getImageUrl())
				.into(holder.catImage, new Callback() {
					@Override
					public void onSuccess() {

					}

					@Override
					public void onError() {

					}
				});

		// The listener is set again on every bind and captures this call's position, so a recycled
		// cell opens the category it now shows.
		grid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle params = new Bundle();
				params.putString("CATEGORY_NAME", categories.get(position).getName());
				firebaseAnalytics.logEvent("CATEGORY_CLICKED", params);

				dataStore.setSharedCategory(categories.get(position));

				new updateCatCount().execute(categories.get(position).getId());

				// A value of 1 goes straight to the recipe list with a category extra of 1; any
				// other value opens the subcategory screen.
				if (categories.get(position).getSubCategories() == 1) {
					Intent intent = new Intent(mContext, RecipeListActivity.class);
					intent.putExtra("category", 1);
					// The flag lets startActivity run when mContext is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, SubCategoryActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});

		return grid;
	}


	// Tells the backend that the category with the given id was opened.
	public class updateCatCount
			extends
			AsyncTask {
		private ProgressDialog dialog;
		OkHttpClient client = new OkHttpClient();
		JSONArray items = new JSONArray();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Object[] objects) {
			// objects[0] is the id given to execute, turned back into an int for the URL; id 4
			// gives catCountUrl followed by &id=4.
			String urlStr = HttpUrl.parse(dataStore.getCatCountUrl(Integer.parseInt(objects[0].toString())))
					.newBuilder().build().toString();

			Request request = new Request.Builder()
					.url(urlStr)
					.build();


			try {
				// The blocking call is allowed because doInBackground runs off the main thread;
				// any exception is printed and yields null.
				return client.newCall(request).execute().body().string();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object o) {
		}

	}
}
