/*
 * Covers RecipeActivity and the screens that lead to it: a recipe reached from the home row, the
 * slider and the full list, the toolbar title rule, the favourite toggle with its stored ids and
 * the liked screen, and the share text. openRecipe skips navigation by putting a recipe in
 * DataStore's shared slot before creating the activity, so tests call home() first to load the
 * catalogue. tapAndOpen ties each tap to exactly one counted hit on the backend's recipe count
 * endpoint.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest extends BackendTest {

    private final DataStore dataStore = DataStore.getInstance();

    private RecipeActivity openRecipe(int id) {
        // getRecipieById looks in the catalogue the splash loaded, which is why callers run home()
        // before this.
        dataStore.setSharedRecipie(dataStore.getRecipieById(id));
        return Robolectric.setupActivity(RecipeActivity.class);
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** Taps the item, checks that the backend counted the hit, and opens the recipe screen it starts. */
    private static RecipeActivity tapAndOpen(View item, Recipie recipe) {
        // Read before the tap so the wait can require exactly one increase.
        int hits = backend.hits("update-recipe-count", recipe.getId());
        item.performClick();
        waitFor(() -> backend.hits("update-recipe-count", recipe.getId()) == hits + 1);
        return (RecipeActivity) open(nextStartedActivity());
    }

    @Test
    public void aHomeRowItemOpensTheRecipeWithNumberedIngredientsAndDirections() {
        MainActivity home = home();
        Recipie recipe = home.recipies.get(0);
        RecipeActivity screen = tapAndOpen(item(home.findViewById(R.id.recipe_listview), 0), recipe);

        assertEquals(recipe.getName(), screen.recipeEnglishName.getText().toString());
        assertEquals(recipe.getUrduName(), screen.recipeUrduName.getText().toString());
        assertEquals(recipe.getPreparationTime(), screen.cookingTime.getText().toString());
        assertEquals(recipe.getServing(), screen.serving.getText().toString());
        assertEquals(recipe.getIngredientsList().size(), screen.ingredientsGridView.getAdapter().getCount());
        assertEquals(recipe.getRecipeList().size(), screen.recipeGridView.getAdapter().getCount());
        for (GridView grid : Arrays.asList(screen.ingredientsGridView, screen.recipeGridView)) {
            ListAdapter steps = grid.getAdapter();
            for (int i = 0; i < steps.getCount(); i++) {
                // Cells are built straight from the adapter with no recycled view, so every
                // position is checked even if the grid has not laid it out.
                View cell = steps.getView(i, null, grid);
                // Both grids use the same cell layout numbered from 1: position 0 shows "1" beside
                // the first ingredient or step.
                assertEquals(String.valueOf(i + 1), text(cell, R.id.ingredientCounter));
                assertEquals(steps.getItem(i), text(cell, R.id.ingredientName));
            }
        }
        // The image arrives asynchronously, so only its eventual arrival is awaited.
        waitFor(() -> screen.recipeImage.getDrawable() != null);
    }

    @Test
    public void aSliderPageAndARecipeCardOpenTheirRecipe() {
        MainActivity home = home();
        ViewPager slider = home.findViewById(R.id.pager);
        // The recipe behind the first slider page is found in the catalogue by the English name
        // that page shows.
        View page = slider.getChildAt(0);
        Recipie paged = dataStore.getRecipies().stream()
                .filter(r -> r.getName().equals(text(page, R.id.recipieSliderEngName))).findFirst().get();
        page.performClick();
        assertEquals(paged.getName(), ((RecipeActivity) open(nextStartedActivity())).recipeEnglishName.getText().toString());

        home.recipeSeeAllClicked(null);
        RecipeListActivity list = (RecipeListActivity) open(nextStartedActivity());
        Recipie samosa = dataStore.getRecipieById(107);
        // Samosa's position in the full list is looked up, not assumed, before scrolling to it.
        int position = texts(list.resRecyclerView, R.id.recipeCardName).indexOf("Samosa");
        assertEquals("Samosa", tapAndOpen(item(list.resRecyclerView, position), samosa).recipeEnglishName.getText().toString());
    }

    @Test
    public void toolbarShowsNamesUpToThirteenCharactersAndRecipieForLongerOnes() {
        home();
        // "Samosa" has six characters and is shown; "Chicken Biryani" has fifteen, over thirteen,
        // so the title falls back to "Recipie".
        assertEquals("Samosa", openRecipe(107).actionBarTitle.getText().toString());
        assertEquals("Recipie", openRecipe(101).actionBarTitle.getText().toString());
    }

    @Test
    public void favouriteToggleStoresAndRemovesTheIdAndTheLikedScreenShowsExactlyTheFavourites() {
        MainActivity home = home();
        Context context = RuntimeEnvironment.getApplication();
        ToggleButton biryaniToggle = openRecipe(101).favToggleButton;
        assertFalse(biryaniToggle.isChecked());

        // Each click flips the toggle: on stores "101", off leaves an empty list, and the third
        // click turns it on again so 101 and 107 both end as favourites.
        biryaniToggle.performClick();
        assertEquals(Arrays.asList("101"), dataStore.getArrayPrefs("favourite_array", context));
        biryaniToggle.performClick();
        assertEquals(Collections.emptyList(), dataStore.getArrayPrefs("favourite_array", context));
        biryaniToggle.performClick();
        openRecipe(107).favToggleButton.performClick();
        // A freshly opened screen for 107 shows checked, so the toggle's starting state comes from
        // the stored favourites.
        assertTrue(openRecipe(107).favToggleButton.isChecked());

        home.onLikedPress(null);
        LikeRecipiesActivity liked = (LikeRecipiesActivity) open(nextStartedActivity());
        RecyclerView grid = liked.likedRecyclerView;
        // The liked screen lays out in two columns; names are compared as sets because their order
        // is not asserted.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(new HashSet<>(Arrays.asList("Chicken Biryani", "Samosa")),
                new HashSet<>(texts(grid, R.id.recipeCardName)));
        clickItem(grid, R.id.recipeCardName, "Samosa");
        assertEquals(RecipeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("Samosa", dataStore.getSharedRecipie().getName());
    }

    @Test
    public void shareButtonOffersTheRecipeAsText() {
        home();
        click(openRecipe(107), "Share");

        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Lines are English name, Urdu name, ingredients, directions and the app footer, with list
        // entries joined by bare commas.
        assertEquals("Samosa\nسموسہ\nIngredients:\n"
                + "2 cups flour,3 boiled potatoes,1 tsp chaat masala,Oil for frying\nDirections:\n"
                + "Make a stiff dough with the flour.,Fill cones of dough with spiced potato.,Deep fry until crisp.\n"
                + "Shared From My Khansama Android App.Get It On Google Play:\napp.example/get",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
