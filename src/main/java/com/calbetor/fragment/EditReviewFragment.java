/*
 * Reuses the add-review form from its parent to edit an existing review. After the parent builds
 * the view, the review id from the arguments drives a GET that fills the rating bar and the text
 * box. When the parent's validation passes, onValidationSucceeded posts the edited text and rating
 * back under the same id. Both steps check the network first and show a toast instead when
 * offline. The parent supplies the shared state used here: Id, ratingBar, editReviDetail, the
 * progress dialog helpers and MyApp.
 */
package com.calbetor.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lannotro.usedcarsforsale.R;
import com.calbetor.util.Constant;
import com.calbetor.util.JsonUtils;
import com.zanjou.http.debug.Logger;
import com.zanjou.http.request.Request;
import com.zanjou.http.request.RequestStateListener;
import com.zanjou.http.response.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AddReviewFragment's form, with its validation and rating labels, for one of the user's reviews:
 * loads its rating and text and posts the changes. Expects revi_id, store_name and store_image in
 * its arguments.
 */
public class EditReviewFragment extends AddReviewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must build the form first, since the fields filled later live in its view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must be set, or this line throws.
        Id = getArguments().getString("revi_id");

        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new getReview().execute(Constant.SINGLE_REVIEW_URL + Id);
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    private class getReview extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();

            if (null != result && result.length() != 0) {
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("SHOPPING_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        // Entries carrying msg are skipped, and if several review entries arrive,
                        // the last one fills the form.
                        if (!objJson.has("msg")) {
                            // revi_star arrives as text, so it is parsed to a float before it
                            // reaches the rating bar.
                            ratingBar.setRating(Float.parseFloat(objJson.getString("revi_star")));
                            editReviDetail.setText(objJson.getString("revi_detail"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            editReview();
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    private void editReview() {
        // The id goes both in the URL and as the revi_id parameter.
        Request request = Request.create(Constant.EDIT_REVIEW + Id);
        request.setMethod("POST")
                .setTimeout(120)
                .setLogger(new Logger(Log.VERBOSE))
                .addParameter("revi_id", Id)
                .addParameter("revi_detail", editReviDetail.getText().toString())
                .addParameter("revi_star", ratingBar.getRating());

        request.setRequestStateListener(new RequestStateListener() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onConnectionError(Exception networkException) {
                networkException.printStackTrace();
                Toast.makeText(MyApp, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }).setResponseListener(new JsonResponseListener() {

            @Override
            public void onOkResponse(JSONObject response) throws JSONException {
                // Only the first entry of SHOPPING_APP is read, and its msg is shown as the
                // server's answer.
                JSONObject mJson = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                Toast.makeText(MyApp, mJson.getString("msg"), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(JSONObject error) throws JSONException {
                // Error and parse failures show the same generic message, and the server's error
                // body is not read.
                Toast.makeText(MyApp, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onParseError(JSONException exception) {
                Toast.makeText(MyApp, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

        }).execute();
    }
}
