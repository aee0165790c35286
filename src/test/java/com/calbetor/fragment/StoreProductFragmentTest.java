package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StoreProductFragmentTest extends ServerCase {

    /** The first store's products, from its store view. */
    private static RecyclerView products(MainActivity activity) {
        openStore(activity, 0).getView().findViewById(R.id.btn_store_product).performClick();
        return listWithRows(shown(activity), 2);
    }

    @Test
    public void showsTheStoresProductsAndATapOpensTheProduct() {
        MainActivity activity = startMain(null, null);
        RecyclerView list = products(activity);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2018 Toyota Corolla", text(row, R.id.text_product_title));
        assertEquals("$ 14900", text(row, R.id.text_product_price));

        tap(list, 1, R.id.card_view);
        assertEquals("Go Back, Visit This Store for Get it!", ShadowToast.getTextOfLatestToast());
        assertEquals("2", ((ProductDetailFragment) shown(activity)).getArguments().getString("prod_id"));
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
