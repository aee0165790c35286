/*
 * Checks that tapping a store's review count lists that store's two reviews with their text and
 * authors.
 */
package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;

import org.junit.Test;

public class RelatedReviewsFragmentTest extends ServerCase {

    @Test
    public void theStoresReviewsShow() {
        MainActivity activity = startMain(null, null);
        openStore(activity, 0).getView().findViewById(R.id.txt_store_total_review).performClick();
        RecyclerView list = listWithRows(shown(activity), 2);
        // The second row may not be bound yet when the list reports two rows, so the test waits
        // for its view holder.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Great service and a fair price.", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txt_revi_detail));
        assertEquals("Bob Stone", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txt_revi_user_name));
    }
}
