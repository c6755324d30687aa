/*
 * Shows the recipes marked as favourites in a two-column grid. Favourite ids come from a stored
 * string list read through DataStore. Each recipe from DataStore.getRecipies whose id is in that
 * list is kept, in its original order, and the result is shown through RecipeAdapter in liked
 * mode.
 */
package com.daltaza.app.mykhansama;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class LikeRecipiesActivity extends AppCompatActivity {

    RecyclerView likedRecyclerView;
    DataStore dataStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_recipies);
        dataStore = DataStore.getInstance();
        likedRecyclerView = findViewById(R.id.liketRecyclerView);
        Window w = getWindow();
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ArrayList<String> likedList = dataStore.getArrayPrefs(dataStore.getFavouriteArrayName
                (), getApplicationContext());
        ArrayList<Recipie> likedRecipies = new ArrayList<>();
        for (Recipie recipie : dataStore.getRecipies()) {
            // Ids are stored as strings, so a recipe with id 12 matches the entry "12". An empty
            // favourites list leaves the grid empty.
            if(likedList.contains(Integer.toString(recipie.getId()))) {
                likedRecipies.add(recipie);
            }
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        likedRecyclerView.setLayoutManager(gridLayoutManager);
        likedRecyclerView.setNestedScrollingEnabled(false);
        RecipeAdapter likedAdapter = new RecipeAdapter(getApplicationContext(), likedRecipies);
        likedAdapter.isLiked();
        likedRecyclerView.setAdapter(likedAdapter);

    }

    /**
     * Closes this screen and returns to the one below it.
     */
    public void backButtonPress(View view) {
        finish();
    }
}
