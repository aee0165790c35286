/*
 * Tests the signed-in user's review list. It checks the title and the first review, then deleting
 * after the dialog is confirmed removes the review from the server and the list. A failed delete
 * keeps all five rows and shows the failure toast. A tapped review opens an edit form filled from
 * the server, and saving updates that review on the server.
 */
package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserReviewsFragmentTest extends ServerCase {

    /**
     * Opens "my reviews" from the menu and waits for the given number of rows.
     */
    private static RecyclerView myReviews(MainActivity activity, int rows) {
        shadowOf(activity).clickMenuItem(R.id.menu_my_reviews);
        return listWithRows(shown(activity), rows);
    }

    @Test
    public void listsTheUsersReviewsAndDeletesOneWhenConfirmed() {
        MainActivity activity = startMain("1", "alice walker");
        RecyclerView list = myReviews(activity, 5);
        // Only the first letter of the name is capitalised: "alice walker" gives "Alice walker".
        assertEquals("Reviews by Alice walker", activity.getSupportActionBar().getTitle());
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Great service and a fair price.", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.txt_revi_detail));

        tap(list, 0, R.id.btn_delete_review);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        listWithRows(shown(activity), 4);
        JSONArray reviews = server.table("reviews");
        // Review "1" is gone from the whole server table, not only from the list.
        for (int i = 0; i < reviews.length(); i++) {
            assertFalse("1".equals(reviews.optJSONObject(i).optString("revi_id")));
        }
    }

    @Test
    public void aFailedDeleteKeepsTheReviewAndIsTold() {
        MainActivity activity = startMain("1", "alice walker");
        RecyclerView list = myReviews(activity, 5);
        server.breakRoute("post/delete-review");
        tap(list, 0, R.id.btn_delete_review);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the adapter still holds all 5 reviews.
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void aTappedReviewIsEditedOnTheServer() throws Exception {
        MainActivity activity = startMain("1", "alice walker");
        tap(myReviews(activity, 5), 1, R.id.card_view);
        View form = ((EditReviewFragment) shown(activity)).getView();
        waitFor(() -> text(form, R.id.edtRevDetail).length() > 0);
        assertEquals("Decent trucks, pushy sales.", text(form, R.id.edtRevDetail));
        // The rating is compared as a float with a delta of 0.
        assertEquals(3, ((RatingBar) form.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("Store Two Motors", text(form, R.id.txtStoreName));

        ((EditText) form.findViewById(R.id.edtRevDetail)).setText("Decent trucks, patient sales.");
        form.findViewById(R.id.button_save).performClick();
        // The user's second review is at index 2 of the server table, because reviews from other
        // users sit between them.
        waitFor(() -> "Decent trucks, patient sales.".equals(server.table("reviews").optJSONObject(2).optString("revi_detail")));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }
}
