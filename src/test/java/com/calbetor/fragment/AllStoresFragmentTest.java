/*
 * Tests the store list shown at start-up. It pages to all 7 stores and shows that refresh fetches
 * page one again. A tapped row opens its store. It also checks that a tap still opens the store
 * when list ads are turned on for service "1" or "2" but do not fill.
 */
package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.calbetor.util.Constant;
import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;

import org.junit.Test;

public class AllStoresFragmentTest extends ServerCase {

    @Test
    public void pagesInStoresRefreshesFromPageOneAndOpensTheTappedStore() throws Exception {
        MainActivity activity = startMain(null, null);
        // No menu click is needed because the store list is the first fragment shown.
        AllStoresFragment stores = (AllStoresFragment) shown(activity);
        RecyclerView list = listWithRows(stores, Constant.LOAD_MORE);
        list.scrollToPosition(Constant.LOAD_MORE - 1);
        listWithRows(stores, 7);
        assertEquals("Store Seven Motors", stores.allList.get(6).getStoreName());
        assertEquals("4.5", stores.allList.get(0).getStoreRating());

        // The server row is renamed in place, so the new name can appear only if refresh fetches
        // again.
        server.table("stores").getJSONObject(0).put("stor_name", "Store One Renamed");
        pullToRefresh(stores);
        listWithRows(stores, Constant.LOAD_MORE);
        assertEquals("Store One Renamed", stores.allList.get(0).getStoreName());

        // Positions are zero-based: row 2 is store "3".
        tap(list, 2, R.id.lyt_parent);
        StoreViewFragment store = (StoreViewFragment) shown(activity);
        assertEquals("3", store.getArguments().getString("store_id"));
    }

    @Test
    public void aFailedLoadEndsItsProgressAndARefreshLoadsAgain() throws Exception {
        checkFailedLoadsEndTheirProgress(R.id.menu_stores, "get/all-stores-list", 7);
    }

    @Test
    public void aTapWhoseAdIsNotReadyOpensTheStoreOnce() {
        checkATapWhoseAdIsNotReadyOpensTheStoreOnce(R.id.menu_stores);
    }

    @Test
    public void withListAdsThatDoNotFillATapStillOpensTheStore() {
        // These are static settings; each loop pass starts a new MainActivity with the ad service
        // for that pass.
        Constant.CO_ADS_ALL_LIST = "1";
        for (String service : new String[]{"1", "2"}) {
            Constant.CO_ADS_SERVICES = service;
            MainActivity activity = startMain(null, null);
            RecyclerView list = listWithRows(shown(activity), Constant.LOAD_MORE);
            tap(list, 0, R.id.lyt_parent);
            assertTrue(shown(activity) instanceof StoreViewFragment);
        }
    }
}
