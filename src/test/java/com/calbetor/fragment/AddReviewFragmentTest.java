/*
 * Drives the write-review form as signed-in user "1" on the first store, against the test server.
 * The first test checks that an empty and a short text are both rejected with no post, then posts
 * a 4-star review and checks every stored field. The second test breaks the route to get the
 * failure toast. It then holds the server's lock so the reply cannot arrive, and leaves the form
 * while the request is pending. Once the lock is released, the success toast still appears.
 */
package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddReviewFragmentTest extends ServerCase {

    @Test
    public void aReviewIsValidatedThenPostedWithItsStars() throws Exception {
        MainActivity activity = startMain("1", "alice walker");
        openStore(activity, 0).getView().findViewById(R.id.btn_write_review).performClick();
        View form = ((AddReviewFragment) shown(activity)).getView();
        EditText detail = form.findViewById(R.id.edtRevDetail);
        JSONArray reviews = server.table("reviews");
        // The review count is taken before the invalid attempts, so each one can be checked to add
        // nothing.
        int count = reviews.length();
        for (String text : new String[]{"", "abc"}) {
            detail.setText(text);
            // The error is cleared before each click, so waitFor sees an error set by this attempt
            // and not one left over from the previous attempt.
            detail.setError(null);
            form.findViewById(R.id.button_save).performClick();
            waitFor(() -> detail.getError() != null);
            assertEquals(count, reviews.length());
        }

        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        // A rating of 4 maps to the "Liked it" label.
        assertEquals("Liked it", text(form, R.id.tvRatingScale));
        detail.setText("Friendly staff and a clean lot.");
        form.findViewById(R.id.button_save).performClick();
        waitFor(() -> reviews.length() == count + 1);
        JSONObject review = reviews.getJSONObject(count);
        assertEquals("1", review.getString("revi_user_id"));
        assertEquals("1", review.getString("revi_store_id"));
        // The star value reaches the server as the string "4".
        assertEquals("4", review.getString("revi_star"));
        assertEquals("Friendly staff and a clean lot.", review.getString("revi_detail"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Review added successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPostIsToldAndSoIsAReplyThatComesAfterTheFormWasLeft() {
        MainActivity activity = startMain("1", "alice walker");
        openStore(activity, 0).getView().findViewById(R.id.btn_write_review).performClick();
        AddReviewFragment form = (AddReviewFragment) shown(activity);
        ((EditText) form.getView().findViewById(R.id.edtRevDetail)).setText("Friendly staff and a clean lot.");
        // breakRoute makes this route fail until server.reset() below.
        server.breakRoute("post/add-review");
        form.getView().findViewById(R.id.button_save).performClick();
        waitFor(() -> activity.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));

        server.reset();
        // The server answers nothing while the test holds its lock.
        synchronized (server) {
            form.getView().findViewById(R.id.button_save).performClick();
            // Waiting for the dialog shows the request is underway before the test presses back.
            waitFor(() -> form.pDialog.isShowing());
            activity.onBackPressed();
        }
        // The toast appears after the form was left, once the lock is released and the reply
        // arrives.
        waitFor(() -> "Review added successfully".equals(ShadowToast.getTextOfLatestToast()));
    }
}
