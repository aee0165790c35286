/*
 * Checks that MainActivity opens on the store list, that each menu item swaps the fragment in its
 * Container, and that a back press goes to the shown fragment first, which decides whether the
 * activity closes.
 */
package com.lannotro.usedcarsforsale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calbetor.fragment.AllReviewsFragment;
import com.calbetor.fragment.AllStoresFragment;
import com.calbetor.fragment.UserReviewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerCase {

    @Test
    public void showsStoresFirstSwitchesByMenuAndHandsBackToTheFragment() {
        // setup() takes the activity from create through resume and makes it visible, so the first
        // fragment is already committed; shown() runs pending transactions before looking it up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof AllStoresFragment);

        shadowOf(activity).clickMenuItem(R.id.menu_reviews);
        assertTrue(shown(activity) instanceof AllReviewsFragment);
        // AllReviewsFragment answers true: the back press is handled and the activity stays.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.menu_my_reviews);
        assertTrue(shown(activity) instanceof UserReviewsFragment);
        // UserReviewsFragment answers false: the activity's own back press closes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
