package com.calbetor.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.lannotro.usedcarsforsale.MainActivity;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.ServerCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddStoreFragmentTest extends ServerCase {

    @Test
    public void aStoreIsValidatedCheckedForItsWebsiteThenPostedAndAFailedPostIsTold() throws Exception {
        MainActivity activity = startMain("2", "bob stone");
        openStore(activity, 0).getView().findViewById(R.id.btn_add_store).performClick();
        View form = ((AddStoreFragment) shown(activity)).getView();
        EditText name = form.findViewById(R.id.edit_store_name);
        EditText website = form.findViewById(R.id.edit_store_website);
        JSONArray requests = server.table("requests");

        form.findViewById(R.id.btn_add_store).performClick();
        // The empty name is caught by validation before any website check.
        waitFor(() -> name.getError() != null);

        name.setText("Store Eight Motors");
        website.setText("example.com");
        ((EditText) form.findViewById(R.id.edit_body)).setText("Certified used cars.");
        form.findViewById(R.id.btn_add_store).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // "example.com" passes field validation but is refused here, and the zero length of
        // requests shows nothing was sent.
        assertEquals("Please put valid URL with http://", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests.length());

        website.setText("http://example.com");
        form.findViewById(R.id.btn_add_store).performClick();
        waitFor(() -> requests.length() == 1);
        JSONObject request = requests.getJSONObject(0);
        assertEquals("2", request.getString("requ_user_id"));
        assertEquals("Store Eight Motors", request.getString("requ_store_name"));
        assertEquals("http://example.com", request.getString("requ_store_website"));

        // The same filled form is resubmitted after a successful post, so only the broken route
        // makes this attempt fail.
        server.breakRoute("post/add-store");
        form.findViewById(R.id.btn_add_store).performClick();
        waitFor(() -> activity.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
