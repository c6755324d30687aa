/*
 * Keeps app-wide state in one eagerly created singleton: the loaded categories, recipes and
 * subcategories, the item picked on one screen for the next, ad unit keys and backend request
 * URLs. Helpers filter and look up the loaded lists and shuffle them for home-screen sections.
 * Others store string lists in SharedPreferences for favourites, build count and lookup URLs by
 * appending an id, parse a recipe from JSON, draw a text watermark on a bitmap and show a network
 * error toast.
 */
package com.daltaza.app.mykhansama;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataStore {

    /**
     * Created when the class loads; getInstance always returns this same object, so every caller
     * shares the lists and selections below.
     */
    private static final DataStore ourInstance = new DataStore();
    ArrayList<Category> categories = new ArrayList<Category>();
    ArrayList<Recipie> recipies = new ArrayList<Recipie>();
    ArrayList<SubCategory> subCategories = new ArrayList<SubCategory>();
    Recipie sharedRecipie;
    Category sharedCategory;
    SubCategory sharedSubCategory;
    float hitPercent = 0.5f;
    final Random generator = new Random();
    String fullAddKey = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    String bannerAd1 = "YOUR_BANNER_AD_UNIT_ID_1";
    String bannerAd2 = "YOUR_BANNER_AD_UNIT_ID_2";
    /**
     * Base address of the recipe API, from the system property recipes.backend.
     */
    String backend = System.getProperty("recipes.backend", "http://recipes.example");
    /**
     * These URLs are built from backend once, when the singleton is created, so setting the
     * property later changes none of them.
     */
    String recipieUrl = backend + "/app/backend/api/get-recipes?key=YOUR_API_KEY";
    String categoryUrl = backend + "/app/backend/api/get-categories?key=YOUR_API_KEY";
    /**
     * Ends in id=, so getSubCategoryUrl appends the bare id; dataLoadUrl also ends this way, but
     * its getter returns it with no id.
     */
    String subCategoryUrl = backend + "/app/backend/api/get-sub-categories?key=YOUR_API_KEY&id=";

    String dataLoadUrl = backend + "/app/backend/api/get-data?key=YOUR_API_KEY&id=";
    String favouriteArrayName = "favourite_array";
    String tokenUrl = backend + "/app/backend/api/token?key=YOUR_API_KEY";
    String recipeCountUrl = backend + "/app/backend/api/update-recipe-count?key=YOUR_API_KEY";
    String catCountUrl = backend + "/app/backend/api/update-cat-count?key=YOUR_API_KEY";
    String subCatCountUrl = backend + "/app/backend/api/update-sub-cat-count?key=YOUR_API_KEY";


    public static DataStore getInstance() {
        return ourInstance;
    }

    public String getBannerAd1() {
        return bannerAd1;
    }

    public String getBannerAd2() {
        return bannerAd2;
    }

    public String getFullAddKey() {
        return this.fullAddKey;
    }

    public String getFavouriteArrayName() {
        return this.favouriteArrayName;
    }

    public String getRecipieUrl() {
        return this.recipieUrl;
    }

    public String getDataLoadUrl() {
        return this.dataLoadUrl;
    }

    public String getCategoryUrl() {
        return this.categoryUrl;
    }

    public String getSubCategoryUrl(int id) {
        return this.subCategoryUrl + id;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public void setRecipies(ArrayList<Recipie> recipies) {
        this.recipies = recipies;
    }

    public void setSharedRecipie(Recipie sharedRecipie) {
        this.sharedRecipie = sharedRecipie;
    }

    public void setSharedCategory(Category sharedCategory) {
        this.sharedCategory = sharedCategory;
    }

    public void setSharedSubCategory(SubCategory sharedSubCategory) {
        this.sharedSubCategory = sharedSubCategory;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public Category getSharedCategory() {
        return sharedCategory;
    }

    public ArrayList<Recipie> getRecipies() {
        return recipies;
    }

    public Recipie getSharedRecipie() {
        return sharedRecipie;
    }

    public SubCategory getSharedSubCategory() {
        return sharedSubCategory;
    }

    public void showErrorToast(Context context) {

        Toast toast = Toast.makeText(context, "Error while connecting to our server.Please check your network connectivity", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The toast's view is cast to LinearLayout so the network-error image can be inserted at
        // index 0, ahead of the message text.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        ImageView iFace = new ImageView(context);
        iFace.setImageResource(R.drawable.rsz_network_error);
        toastLayout.addView(iFace, 0);
        toast.show();
    }

    public String getRecipieUrl(int id) {
        return this.recipieUrl + "&id=" + id;
    }

    /**
     * Shuffles the shared recipe list in place, changing its order for every caller, then returns
     * a view of the first seven rather than a copy; subList throws IndexOutOfBoundsException if
     * fewer than seven recipes are loaded.
     */
    public List<Recipie> getRecipeSliderList() {
        Collections.shuffle(recipies);
        return recipies.subList(0, 7);
    }


    /**
     * Works like the slider list but takes five, so at least five recipes must be loaded.
     */
    public List<Recipie> getRecipeGridList() {
        Collections.shuffle(recipies);
        return recipies.subList(0, 5);
    }

    /**
     * Shuffles categories in place and returns a view of the first five; needs at least five
     * loaded categories.
     */
    public List<Category> getCategoryGridList() {
        Collections.shuffle(categories);
        return categories.subList(0, 5);
    }

    /**
     * Stores a list as one count entry plus one entry per element; key favourite_array with two
     * values writes favourite_array_size = 2, favourite_array_0 and favourite_array_1. Entries
     * past a smaller new size stay in the file but are never read back, since getArrayPrefs stops
     * at the stored size.
     */
    public void setArrayPrefs(String key, ArrayList<String> values, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key + "_size", values.size());
        for (int i = 0; i < values.size(); i++)
            editor.putString(key + "_" + i, values.get(i));
        editor.apply();
    }

    /**
     * A missing size gives an empty list, and a missing element is added as null.
     */
    public ArrayList<String> getArrayPrefs(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preferencename",
                Context.MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        ArrayList<String> array = new ArrayList<String>(size);
        for (int i = 0; i < size; i++)
            array.add(prefs.getString(key + "_" + i, null));
        return array;
    }

    /**
     * Removes every entry equal to s, then appends s, so it ends up exactly once and last; [a, b,
     * a] plus a becomes [b, a]. The given list itself is changed and returned.
     */
    public ArrayList<String> addToFavs(ArrayList<String> favs, String s) {
        Iterator<String> iterator = favs.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(s)) {
                iterator.remove();
            }
        }

        favs.add(s);
        return favs;
    }

    /**
     * Removes every entry equal to s in place; the list is unchanged if s is absent.
     */
    public ArrayList<String> removeFromFavs(ArrayList<String> favs, String s) {
        Iterator<String> iterator = favs.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(s)) {
                iterator.remove();
            }
        }

        return favs;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null s matches a null entry.
     */
    public boolean isFav(ArrayList<String> favs, String s) {
        boolean found = false;

        for (String fav : favs) {
            if (TextUtils.equals(fav, s)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * nextInt(5) + 1 yields 1 to 5 evenly and only 3 returns true, so an ad is shown on about one
     * call in five.
     */
    public boolean isToShowAdd() {
        Random r = new Random();
        int randomValue = r.nextInt(5) + 1;
        if (randomValue == 3) {
           return true;
        }
        return false;
    }

    /**
     * Returns a new bitmap of the same size and config, with src drawn at the origin and the
     * watermark drawn over it in black. alpha runs 0 to 255, size is the text size in pixels, and
     * location gives the text's starting x and baseline y; src is not changed.
     */
    public static Bitmap mark(Bitmap src, String watermark, Point location, int alpha, int size, boolean underline) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAlpha(alpha);
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underline);
        canvas.drawText(watermark, location.x, location.y, paint);

        return result;
    }

    /**
     * Keeps the recipes' current order; returns an empty list when none match.
     */
    public ArrayList<Recipie> getCategoryRecipes(int catId) {
        ArrayList<Recipie> recipes = new ArrayList<Recipie>();
        for (Recipie r : this.recipies) {
            if (r.getCat_id() == catId) {
                recipes.add(r);
            }
        }
        return recipes;
    }

    /**
     * The loop has no break, so the last category with that id wins; with no match a new empty
     * Category is returned, never null.
     */
    public Category getCategoryById(int catId) {
        Category cat = new Category();
        for (Category c : this.categories) {
            if (c.getId() == catId) {
                cat = c;
            }
        }
        return cat;
    }

    /**
     * As in getCategoryById, the last match wins and an unknown id yields a fresh Recipie.
     */
    public Recipie getRecipieById(int id) {
        Recipie rec = new Recipie();
        for (Recipie r : this.recipies) {
            if (r.getId() == id) {
                rec = r;
            }
        }
        return rec;
    }

    public String getTokenUrl(String token) {
        return tokenUrl+"&token=" + token;
    }

    /**
     * The first missing key or wrong type ends parsing, so the returned Recipie keeps each field
     * set before that point and leaves the rest at their defaults; the result is never null.
     */
    public Recipie recipeFromJson(JSONObject js) {
        Recipie r = new Recipie();

        try {
            r.setName(js.getString("name"));
            r.setUrduName(js.getString("ur_name"));
            r.setImageUrl(js.getString("image_url"));
            r.setId(js.getInt("id"));
            JSONArray descriptions = js.getJSONArray("description");
            List<String> descriptionStringArray = new ArrayList<String>();
            for (int i = 0; i < descriptions.length(); i++) {
                descriptionStringArray.add(descriptions.getString(i));
            }
            r.setRecipeList(descriptionStringArray);
            JSONArray ingredients = js.getJSONArray("ingredients");
            List<String> ingredientsStringArray = new ArrayList<String>();
            for (int i = 0; i < ingredients.length(); i++) {
                ingredientsStringArray.add(ingredients.getString(i));
            }
            r.setIngredientsList(ingredientsStringArray);
            r.setCategory(js.getString("category"));
            r.setSub_category(js.getString("sub-category"));
            r.setPreparationTime(js.getString("cooking_time"));
            r.setServing(js.getString("serving"));
            r.setCat_id(js.getInt("cat_id"));

        } catch (Exception e) {
            Log.d("EXCEPTION", e.getMessage());

        }

        return r;
    }

    /**
     * Id 12 yields recipeCountUrl followed by &id=12; the two methods below build their URLs the
     * same way.
     */
    public String getRecipeCountUrl(int id) {
        return recipeCountUrl+"&id="+id;
    }


    public String getSubCatCountUrl(int id) {
        return subCatCountUrl+"&id="+id;
    }


    public String getCatCountUrl(int id) {
        return catCountUrl+"&id="+id;
    }
}
