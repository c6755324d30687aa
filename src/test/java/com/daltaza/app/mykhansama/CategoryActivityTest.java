/*
 * Exercises CategoryActivity against the local backend: the list built from the categories
 * DataStore cached during the splash, the search field that queries the backend, fetching on an
 * empty cache and on refresh, and taps that route to recipes or subcategories. Most tests reach
 * the screen through the splash and home screen, so the DataStore singleton already holds the
 * loaded catalogue. Names are read row by row by scrolling to each item, so rows that start off
 * screen are included.
 */
package com.daltaza.app.mykhansama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends BackendTest {

    /**
     * The same singleton the app uses; tests read and overwrite its cached categories directly.
     */
    private final DataStore dataStore = DataStore.getInstance();

    /**
     * Calls the home screen's see-all handler with a null view, then opens the activity it starts.
     */
    private CategoryActivity categoriesFromHome() {
        MainActivity home = home();
        home.catSeeAllClicked(null);
        return (CategoryActivity) open(nextStartedActivity());
    }

    private static List<String> names(CategoryActivity screen) {
        return texts(screen.catRecyclerView, R.id.categoryCardName);
    }

    @Test
    public void listsTheCachedCategoriesAndShortensLongNames() {
        CategoryActivity screen = categoriesFromHome();

        List<String> names = names(screen);
        assertEquals(6, names.size());
        assertTrue(names.contains("Pakistani Cuisine"));
        // A name longer than the card allows comes back cut and ending in " ...".
        assertTrue(names.contains("Barbecue, Grills ..."));
    }

    @Test
    public void searchAsksTheBackendFromTwoCharactersAndBackClosesTheFieldFirst() {
        CategoryActivity screen = categoriesFromHome();
        EditText field = screen.findViewById(R.id.categoriesSearchEt);
        assertEquals(View.GONE, field.getVisibility());

        screen.findViewById(R.id.catSearchBtn).performClick();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals(View.GONE, screen.tvCatTitle.getVisibility());
        field.setText("DE");
        // "DE" has two characters, so the backend is asked; its one result replaces the shown list
        // but leaves DataStore's six cached categories alone, as checked next.
        waitFor(() -> screen.catRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Desserts"), names(screen));
        assertEquals(6, dataStore.getCategories().size());
        // A single character drops back to the full cached list of six.
        field.setText("d");
        waitFor(() -> screen.catRecyclerView.getAdapter().getItemCount() == 6);

        // The first back press only hides the open search field; the second one finishes the
        // screen.
        screen.findViewById(R.id.catBackButton).performClick();
        assertEquals(View.GONE, field.getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.catBackButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fetchesCategoriesWhenNoneAreCachedAndOnRefresh() {
        splash(new Intent());
        // Emptying the cache after the splash forces the screen to fetch the categories itself
        // when it is created.
        dataStore.setCategories(new ArrayList<>());
        CategoryActivity screen = Robolectric.setupActivity(CategoryActivity.class);
        waitFor(() -> screen.catRecyclerView.getAdapter() != null
                && screen.catRecyclerView.getAdapter().getItemCount() == 6);

        dataStore.setCategories(new ArrayList<>());
        // Refresh installs a new adapter, so the wait compares adapter identity, because the count
        // is six both before and after.
        RecyclerView.Adapter<?> before = screen.catRecyclerView.getAdapter();
        pullToRefresh(screen.mSwipeRefreshLayout);
        waitFor(() -> screen.catRecyclerView.getAdapter() != before);
        assertEquals(6, dataStore.getCategories().size());
        assertEquals(6, screen.catRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithOneSubCategoryOpensItsRecipesAndCountsTheHit() {
        CategoryActivity screen = categoriesFromHome();
        // The backend's hit count for category 3 is read before the tap, so the wait can require
        // exactly one more.
        int hits = backend.hits("update-cat-count", 3);

        // Snacks has one subcategory, so it goes straight to its recipe list with category extra
        // 1; Desserts opens SubCategoryActivity instead.
        clickItem(screen.catRecyclerView, R.id.categoryCardName, "Snacks");
        Intent next = nextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("category", 0));
        assertEquals("Snacks", dataStore.getSharedCategory().getName());
        waitFor(() -> backend.hits("update-cat-count", 3) == hits + 1);

        clickItem(screen.catRecyclerView, R.id.categoryCardName, "Desserts");
        assertEquals(SubCategoryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("Desserts", dataStore.getSharedCategory().getName());
    }

    @Test
    public void homeCategoryRowOpensTheSameWay() {
        // The home row uses its own item layout id, categoryName, but must route the two cases the
        // same way.
        MainActivity home = home();
        RecyclerView row = home.findViewById(R.id.listview);
        int hits = backend.hits("update-cat-count", 3);

        clickItem(row, R.id.categoryName, "Snacks");
        assertEquals(RecipeListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        waitFor(() -> backend.hits("update-cat-count", 3) == hits + 1);

        clickItem(row, R.id.categoryName, "Breads");
        assertEquals(SubCategoryActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
