/*
 * Tests the all-reviews list reached from the menu. It pages past Constant.LOAD_MORE rows to all 9
 * reviews, and shows that pull-to-refresh reloads from page one. A tapped row opens its review's
 * store. Failure and ad-timing cases reuse shared ServerCase checks.
 */
package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetor.util.Constant;
import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class AllReviewsFragmentTest extends ServerCase {

    @Test
    public void pagesInReviewsRefreshesFromPageOneAndOpensTheReviewsStore() throws Exception {
        MainActivity activity = startMain(null, null);
        shadowOf(activity).clickMenuItem(R.id.menu_reviews);
        AllReviewsFragment reviews = (AllReviewsFragment) shown(activity);
        // The first page holds exactly Constant.LOAD_MORE rows.
        RecyclerView list = listWithRows(reviews, Constant.LOAD_MORE);
        // Scrolling to the last loaded row fetches the next page, bringing the total to the
        // server's 9 reviews.
        list.scrollToPosition(Constant.LOAD_MORE - 1);
        listWithRows(reviews, 9);
        assertEquals("Quick and friendly.", reviews.allList.get(8).getReviDetail());
        assertEquals("Alice Walker", reviews.allList.get(8).getReviUserName());

        // With the first review removed on the server, a refresh that restarted from page one puts
        // id "2" first.
        server.table("reviews").remove(0);
        pullToRefresh(reviews);
        listWithRows(reviews, Constant.LOAD_MORE);
        assertEquals("2", reviews.allList.get(0).getReviId());

        // Row 4 belongs to store "4", whose id and name reach the store view as arguments.
        tap(list, 4, R.id.lyt_parent);
        StoreViewFragment store = (StoreViewFragment) shown(activity);
        assertEquals("4", store.getArguments().getString("store_id"));
        assertEquals("Store Four Motors", store.getArguments().getString("store_name"));
    }

    @Test
    public void aFailedLoadEndsItsProgressAndARefreshLoadsAgain() throws Exception {
        // The arguments are the menu item, the route to break and the full row count.
        checkFailedLoadsEndTheirProgress(R.id.menu_reviews, "get/all-reviews", 9);
    }

    @Test
    public void aTapWhoseAdIsNotReadyOpensTheStoreOnce() {
        checkATapWhoseAdIsNotReadyOpensTheStoreOnce(R.id.menu_reviews);
    }
}
