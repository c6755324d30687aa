/*
 * Checks RecipeListActivity in two modes: opened from home with all set to 1, showing every recipe
 * and searching through the backend, and opened for a category with one subcategory, searching
 * only that category's recipes.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeListActivityTest extends BackendTest {

    @Test
    public void allRecipesAreListedAndSearchedThroughTheBackend() {
        MainActivity home = home();
        home.recipeSeeAllClicked(null);
        Intent next = nextStartedActivity();
        assertEquals(1, next.getIntExtra("all", 0));
        RecipeListActivity list = (RecipeListActivity) open(next);
        assertEquals("Recipies", list.tvResTitle.getText().toString());
        assertEquals(12, list.resRecyclerView.getAdapter().getItemCount());

        // "chicken" narrows twelve recipes to three, and the one-character query "c" afterwards
        // restores all twelve.
        list.etResFind.setText("chicken");
        waitFor(() -> list.resRecyclerView.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Chicken Biryani", "Chicken Karahi", "Chicken Tikka"),
                texts(list.resRecyclerView, R.id.recipeCardName));
        list.etResFind.setText("c");
        waitFor(() -> list.resRecyclerView.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aCategoryOpenedStraightToItsRecipesSearchesItsOwnRecipes() {
        MainActivity home = home();
        // Clearing the shared subcategory means the list must come from what the category tap
        // sets, not from an earlier screen.
        DataStore.getInstance().setSharedSubCategory(null);
        clickItem(home.findViewById(R.id.listview), R.id.categoryName, "Snacks");
        RecipeListActivity list = (RecipeListActivity) open(nextStartedActivity());
        assertEquals(new HashSet<>(Arrays.asList("Samosa", "Pakora")), new HashSet<>(texts(list.resRecyclerView, R.id.recipeCardName)));

        // "pa" matches Pakora but not Samosa.
        list.etResFind.setText("pa");
        waitFor(() -> list.resRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Pakora"), texts(list.resRecyclerView, R.id.recipeCardName));
    }
}
