/*
 * Tests the products of the first store, which has two. It checks the product rows, that tapping
 * one shows a toast and opens its detail, and that a tap under ad settings adds only one detail
 * entry. It also checks that leaving before the products arrive does not crash, and that the
 * detail shows title, price and description.
 */
package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calbetor.util.Constant;
import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreProductFragmentTest extends ServerCase {

    /** The first store's products, from its store view. */
    private static RecyclerView products(MainActivity activity) {
        openStore(activity, 0).getView().findViewById(R.id.btn_store_product).performClick();
        // listWithRows waits until the list has the first store's 2 products.
        return listWithRows(shown(activity), 2);
    }

    @Test
    public void showsTheStoresProductsAndATapOpensTheProduct() {
        MainActivity activity = startMain(null, null);
        RecyclerView list = products(activity);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2018 Toyota Corolla", text(row, R.id.text_product_title));
        // Prices are shown with a "$ " prefix.
        assertEquals("$ 14900", text(row, R.id.text_product_price));

        tap(list, 1, R.id.card_view);
        assertEquals("Go Back, Visit This Store for Get it!", ShadowToast.getTextOfLatestToast());
        // Row 1 is product "2", passed to the detail as its prod_id argument.
        assertEquals("2", ((ProductDetailFragment) shown(activity)).getArguments().getString("prod_id"));
    }

    @Test
    public void aTapWhoseAdIsNotReadyOpensTheProductOnce() {
        MainActivity activity = startMain(null, null);
        View store = openStore(activity, 0).getView();
        // The ad settings are set after the store view is open, so only the product tap runs under
        // them.
        Constant.CO_ADS_SERVICES = "1";
        Constant.CO_ADS_ALL_LIST = "1";
        Constant.CO_ADS_SHOW = "2";
        store.findViewById(R.id.btn_store_product).performClick();
        tap(listWithRows(shown(activity), 2), 0, R.id.card_view);
        waitFor(() -> shown(activity) instanceof ProductDetailFragment);
        // Store view, products and detail make 3 back-stack entries, so the detail was added
        // exactly once.
        assertEquals(3, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void leavingBeforeTheProductsArriveDoesNotCrash() {
        MainActivity activity = startMain(null, null);
        View store = openStore(activity, 0).getView();
        // The server answers nothing while the test holds its lock.
        synchronized (server) {
            store.findViewById(R.id.btn_store_product).performClick();
            // Waiting for the products fragment ensures the request was sent before back is
            // pressed.
            shown(activity);
            activity.onBackPressed();
        }
        // The store's own reload is queued behind the products' one.
        TextView name = shown(activity).getView().findViewById(R.id.txt_store_name);
        // The name filling in shows the store view reloaded after the late products reply without
        // a crash.
        waitFor(() -> name.getText().length() > 0);
    }

    @Test
    public void theProductDetailShowsNamePriceAndDescription() {
        MainActivity activity = startMain(null, null);
        tap(products(activity), 0, R.id.card_view);
        Fragment detail = shown(activity);
        View view = detail.getView();
        waitFor(() -> text(view, R.id.text_product_title).length() > 0);
        assertEquals("2016 Honda Civic", text(view, R.id.text_product_title));
        assertEquals("$ 12500", text(view, R.id.text_product_price));
        assertEquals("2016 Honda Civic, one owner, full service history.", text(view, R.id.text_product_description));
    }
}
