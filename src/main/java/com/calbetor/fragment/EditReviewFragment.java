package com.calbetor.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lannotro.usedcarsforsale.IOnBackPressed;
import com.lannotro.usedcarsforsale.R;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.calbetor.util.Constant;
import com.calbetor.util.JsonUtils;
import com.squareup.picasso.Picasso;
import com.zanjou.http.debug.Logger;
import com.zanjou.http.request.Request;
import com.zanjou.http.request.RequestStateListener;
import com.zanjou.http.response.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one of the user's reviews into the add-review form and posts the changes. Expects revi_id,
 * store_name and store_image in its arguments.
 */
public class EditReviewFragment extends Fragment implements IOnBackPressed, Validator.ValidationListener {

    public static final String TAG = "EditReviewFragment";
    public TextView txtStoreName;
    public ImageView imgStoreImage;
    public String Id, storeName, storeImage;
    public RatingBar ratingBar;
    public TextView RatingScale;
    public Button saveButton;
    @Required(order = 1)
    @TextRule(order = 2, maxLength = 160, minLength = 5, message = "Please write valid review")
    EditText editReviDetail;
    public Validator validator;
    ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.row_add_review, container, false);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        RatingScale = (TextView) rootView.findViewById(R.id.tvRatingScale);
        txtStoreName = (TextView) rootView.findViewById(R.id.txtStoreName);
        imgStoreImage = (ImageView) rootView.findViewById(R.id.storeImage);

        editReviDetail = (EditText) rootView.findViewById(R.id.edtRevDetail);
        saveButton = (Button) rootView.findViewById(R.id.button_save);
        pDialog = new ProgressDialog(getActivity());
        Bundle arguments = getArguments();

        if (arguments != null) {
            Id = arguments.getString("revi_id");
            storeName = arguments.getString("store_name");
            storeImage = arguments.getString("store_image");
        }

        txtStoreName.setText(storeName);
        if (storeImage != null && !storeImage.equals("")) {
            Picasso.with(getActivity())
                    .load(storeImage)
                    .into(imgStoreImage);
        }

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                switch ((int) ratingBar.getRating()) {
                    case 1:
                        RatingScale.setText(getResources().getString(R.string.start_1));
                        break;
                    case 2:
                        RatingScale.setText(getResources().getString(R.string.start_2));
                        break;
                    case 3:
                        RatingScale.setText(getResources().getString(R.string.start_3));
                        break;
                    case 4:
                        RatingScale.setText(getResources().getString(R.string.start_4));
                        break;
                    case 5:
                        RatingScale.setText(getResources().getString(R.string.start_5));
                        break;
                    default:
                        RatingScale.setText("");
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validateAsync();
            }

        });
        validator = new Validator(this);
        validator.setValidationListener(this);

        // The listener above is already attached, so the stored rating also sets its label.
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
                    JSONObject mainJsonObj = new JSONObject(result);
                    Log.e(TAG, "DATA: " + mainJsonObj);
                    JSONArray jsonArray = mainJsonObj.getJSONArray("SHOPPING_APP");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject objJson = jsonArray.getJSONObject(i);
                        if (!objJson.has("msg")) {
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

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();

        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), "Rating not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    //edit review
    private void editReview() {
        String ReviDetail = editReviDetail.getText().toString();

        // Sent as a float, for example 4.0, as AddReviewFragment does.
        Float ratingStar = ratingBar.getRating();

        Request request = Request.create(Constant.EDIT_REVIEW + Id);
        request.setMethod("POST")
                .setTimeout(120)
                .setLogger(new Logger(Log.VERBOSE))
                .addParameter("revi_id", Id)
                .addParameter("revi_detail", ReviDetail)
                .addParameter("revi_star", ratingStar);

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
            }
        }).setResponseListener(new JsonResponseListener() {

            @Override
            public void onOkResponse(JSONObject response) throws JSONException {
                JSONObject mJson = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                String msg = mJson.getString("msg");
                Log.e(TAG, "Successfully updated" + mJson);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(JSONObject error) throws JSONException {

            }

            @Override
            public void onParseError(JSONException exception) {

            }

        }).execute();
    }

    public void showProgressDialog() {
        pDialog.setMessage(getString(R.string.loading));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
    }

    public void dismissProgressDialog() {
        pDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
