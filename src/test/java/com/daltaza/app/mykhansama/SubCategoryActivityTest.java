/*
 * Robolectric tests of the sub-category screen. Each test reaches the screen either from the home
 * list through subCategoriesOf, or by setting DataStore's shared category and launching the screen
 * directly. It then checks the title, the two-column grid, the card names and counts, refreshing,
 * and the recipe lists opened by a card or by the see-all button. Lists are filled after a screen
 * opens, so the tests poll with waitFor for an adapter or an item count.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest extends BackendTest {

    /**
     * Starts at the home screen, taps the category by its shown name and opens the activity that
     * this starts. It returns only once the list has an adapter, because before then there are no
     * cards to read.
     */
    private SubCategoryActivity subCategoriesOf(String category) {
        MainActivity home = home();
        clickItem(home.findViewById(R.id.listview), R.id.categoryName, category);
        SubCategoryActivity screen = (SubCategoryActivity) open(nextStartedActivity());
        waitFor(() -> screen.subCatRecyclerView.getAdapter() != null);
        return screen;
    }

    @Test
    public void showsTheCategorysSubCategoriesInTwoColumnsAndRefreshes() {
        SubCategoryActivity screen = subCategoriesOf("Pakistani Cuisine");

        assertEquals("Pakistani Cuisine", screen.tvSubCatTitle.getText().toString());
        assertEquals(2, ((GridLayoutManager) screen.subCatRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Rice Dishes", "Curries"), texts(screen.subCatRecyclerView, R.id.subCategoryCardName));
        // Index 1 is the second card, "Curries", whose recipe-count text must be "2".
        assertEquals("2", texts(screen.subCatRecyclerView, R.id.subCatCardRecipeCount).get(1));

        // A refresh is recognised when another adapter object replaces this one, compared by
        // reference, not by changed contents.
        RecyclerView.Adapter<?> before = screen.subCatRecyclerView.getAdapter();
        pullToRefresh(screen.mRefreshLayout);
        waitFor(() -> screen.subCatRecyclerView.getAdapter() != before);
        assertEquals(2, screen.subCatRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithoutSubCategoriesShowsNoneOfTheLastOnes() {
        // Opening Pakistani Cuisine first leaves its two sub-categories as the last ones shown.
        // The Soups screen below must not reuse them.
        subCategoriesOf("Pakistani Cuisine");
        DataStore.getInstance().setSharedCategory(new Category(7, "Soups", "سوپ", "", 0, 0));
        // No intent is given, so the screen takes its category from the shared category set just
        // above.
        SubCategoryActivity screen = Robolectric.setupActivity(SubCategoryActivity.class);
        waitFor(() -> screen.subCatRecyclerView.getAdapter() != null);

        // Any leftover Pakistani Cuisine cards would make this count 2 instead of 0.
        assertEquals(0, screen.subCatRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void seeAllOpensTheCategorysRecipeList() {
        SubCategoryActivity screen = subCategoriesOf("Desserts");

        click(screen, "See All Recipes of Desserts");
        Intent next = nextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), next.getComponent().getClassName());
        RecipeListActivity list = (RecipeListActivity) open(next);
        assertEquals("Desserts", list.tvResTitle.getText().toString());
        // Compared as sets, so only which recipes appear is checked, not their order.
        assertEquals(new HashSet<>(Arrays.asList("Suji ka Halwa", "Chawal ki Kheer")),
                new HashSet<>(texts(list.resRecyclerView, R.id.recipeCardName)));
    }

    @Test
    public void aSubCategoryCardOpensItsRecipesFromTheBackendWithSearch() {
        SubCategoryActivity screen = subCategoriesOf("Pakistani Cuisine");

        clickItem(screen.subCatRecyclerView, R.id.subCategoryCardName, "Rice Dishes");
        RecipeListActivity list = (RecipeListActivity) open(nextStartedActivity());
        assertEquals("Rice Dishes", list.tvResTitle.getText().toString());
        // Waits for both Rice Dishes recipes to arrive before reading their names.
        waitFor(() -> list.resRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Chicken Biryani", "Matar Pulao"), texts(list.resRecyclerView, R.id.recipeCardName));

        // Called directly with a null view, like a press on the find button.
        list.onFindPress(null);
        list.etResFind.setText("pul");
        // "pul" occurs in "Matar Pulao" but not in "Chicken Biryani", which leaves one card.
        waitFor(() -> list.resRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Matar Pulao"), texts(list.resRecyclerView, R.id.recipeCardName));

        RecyclerView.Adapter<?> before = list.resRecyclerView.getAdapter();
        pullToRefresh(list.mRefreshLayout);
        waitFor(() -> list.resRecyclerView.getAdapter() != before);
    }
}
