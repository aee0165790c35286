/*
 * Tests the store view as a guest. It checks the store details, the save button toggling a
 * favourite in the database, and the sign-in toasts for review and add-store. It also checks the
 * share chooser, the visit-store intent, and moving into products and reviews and back again.
 * Stores with no products or no reviews toast instead of opening a list. Back-press ads that do
 * not fill still return to the list.
 */
package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calbetor.db.DatabaseHelper;
import com.calbetor.util.Constant;
import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;
import com.lannotro.usedcarsforsale.WaitActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreViewFragmentTest extends ServerCase {

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    @Test
    public void showsTheStoreSavesItAndOpensItsPartsForAGuest() {
        MainActivity activity = startMain(null, null);
        Fragment store = openStore(activity, 0);
        assertEquals("Store One Motors", text(store, R.id.txt_store_name));
        // The rating is shown as "value / 5".
        assertEquals("4.5 / 5", text(store, R.id.txt_store_rating));
        assertEquals("2 Reviews", text(store, R.id.txt_store_total_review));
        WebView description = store.getView().findViewById(R.id.txt_store_description);
        // The description goes into a WebView through loadDataWithBaseURL, so the test inspects
        // the loaded data rather than a text field.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("Family-run lot"));

        // A separate helper on the same context reads the rows the fragment writes, so it can
        // check the favourite state after each toggle.
        DatabaseHelper db = new DatabaseHelper(activity);
        click(store, R.id.saveButton);
        assertEquals("Saved", text(store, R.id.saveButton));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getFavouriteById("1"));
        // A second tap undoes the first, changing both the label and the stored row back.
        click(store, R.id.saveButton);
        assertEquals("Save Store", text(store, R.id.saveButton));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(db.getFavouriteById("1"));

        // With no user (startMain(null, null)), both buttons show a sign-in toast instead of
        // opening a form.
        click(store, R.id.btn_write_review);
        assertEquals("Please Sign-in for write review!", ShadowToast.getTextOfLatestToast());
        click(store, R.id.btn_add_store);
        assertEquals("Please Sign-in for add store.", ShadowToast.getTextOfLatestToast());

        click(store, R.id.btn_cr);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        click(store, R.id.btn_visit_store);
        Intent visit = shadowOf(activity).getNextStartedActivity();
        // Visiting passes the website exactly as stored and an image value ending in the store's
        // image path.
        assertEquals(WaitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("www.store-one.example", visit.getStringExtra("store_website"));
        assertTrue(visit.getStringExtra("store_image").endsWith("images/store1.png"));

        click(store, R.id.btn_store_product);
        listWithRows((StoreProductFragment) shown(activity), 2);
        // Returning recreates the store view, which loads again, so the test waits for the review
        // count text before tapping it.
        activity.onBackPressed();
        store = shown(activity);
        TextView reviews = store.getView().findViewById(R.id.txt_store_total_review);
        waitFor(() -> reviews.getText().length() > 0);
        reviews.performClick();
        listWithRows((RelatedReviewsFragment) shown(activity), 2);
        activity.onBackPressed();
        // The first back leaves the store view, the second reaches the store list.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof AllStoresFragment);
    }

    @Test
    public void aStoreWithNoProductsOrNoReviewsToasts() {
        MainActivity activity = startMain(null, null);
        // Index 4 is a store with no products; index 6 has no reviews.
        Fragment noProducts = openStore(activity, 4);
        click(noProducts, R.id.btn_store_product);
        assertEquals("This store not updated product list so far!", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        Fragment noReviews = openStore(activity, 6);
        assertEquals("0 Reviews", text(noReviews, R.id.txt_store_total_review));
        click(noReviews, R.id.txt_store_total_review);
        assertEquals("This store has not reviews!", ShadowToast.getTextOfLatestToast());
        // The toast replaces navigation, so the store view stays shown.
        assertTrue(shown(activity) instanceof StoreViewFragment);
    }

    @Test
    public void withBackPressAdsThatDoNotFillBackStillReturnsToTheList() {
        Constant.CO_ADS_BACKPRESS = "1";
        for (String service : new String[]{"1", "2"}) {
            Constant.CO_ADS_SERVICES = service;
            // AD_COUNT is set on each pass because the back-press ad logic may change it.
            Constant.AD_COUNT = 1;
            MainActivity activity = startMain(null, null);
            openStore(activity, 0);
            activity.onBackPressed();
            assertTrue(shown(activity) instanceof AllStoresFragment);
        }
    }
}
