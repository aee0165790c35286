/*
 * Shows a form for reviewing one store: the store's id, name and image come from the fragment
 * arguments, the user picks a star rating and writes text, and the save button starts
 * annotation-based validation. When validation passes and a network is available, the text,
 * rating, store id and current user id are posted, and the server's message is shown in a toast;
 * when it fails, the failing field gets an error. A progress dialog created with the view is
 * opened and closed by the request's start and finish callbacks. While the fragment is resumed the
 * action bar is hidden, and it is shown again on stop.
 */
package com.calbetor.fragment;

import android.app.ProgressDialog;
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
import com.lannotro.usedcarsforsale.MyApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The validator built in onCreateView calls back into the two validation methods here.
 */
public class AddReviewFragment extends Fragment implements IOnBackPressed,Validator.ValidationListener {

    MyApplication MyApp;
    public static final String TAG = "AddReviewFragment";
    public TextView txtStoreName;
    public ImageView imgStoreImage;
    public String Id, storeName, storeImage;
    public RatingBar ratingBar;
    public TextView RatingScale;
    public Button saveButton;
    /**
     * Saripaar checks these in order: the field must not be empty, then it must hold 5 to 160
     * characters; a failure arrives in onValidationFailed with this field and the broken rule.
     */
    @Required(order = 1)
    @TextRule(order = 2, maxLength = 160, minLength = 5, message = "Please write valid review")
    EditText editReviDetail;
    /**
     * Assigned at the end of onCreateView, before any click can reach the save listener that uses
     * it.
     */
    public Validator validator;
    ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.row_add_review, container, false);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        RatingScale = rootView.findViewById(R.id.tvRatingScale);
        txtStoreName = rootView.findViewById(R.id.txtStoreName);
        imgStoreImage = rootView.findViewById(R.id.storeImage);

        editReviDetail = rootView.findViewById(R.id.edtRevDetail);
        saveButton = rootView.findViewById(R.id.button_save);
        MyApp = MyApplication.getInstance();
        pDialog = new ProgressDialog(getActivity());
        // Without arguments the id, name and image stay null; the name then shows as empty text
        // and no image load is tried.
        Bundle arguments = getArguments();

        if (arguments != null) {
            Id = arguments.getString("store_id");
            storeName = arguments.getString("store_name");
            storeImage = arguments.getString("store_image");
        }

        txtStoreName.setText(storeName);
        // Picasso fetches the image in the background and sets it when ready; a null or empty URL
        // is skipped.
        if (storeImage != null && !storeImage.equals("")) {
            Picasso.with(getActivity())
                    .load(storeImage)
                    .into(imgStoreImage);
        }

        // Set before the listener is attached, so this starting value of one star does not fill
        // the label; the label changes only after the rating does.
        ratingBar.setRating(1);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                RatingScale.setText(String.valueOf(rating));

                // The rating is cut down to an int, so 3.5 shows the three-star text; zero, or any
                // value outside 1 to 5, clears the label.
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
                // Runs the annotated rules off the main thread and answers through
                // onValidationSucceeded or onValidationFailed.
                validator.validateAsync();
            }

        });
        validator = new Validator(this);
        validator.setValidationListener(this);

        return rootView;
    }
    @Override
    public void onValidationSucceeded() {
        // Connectivity is only checked once the form is valid, so an offline user still sees field
        // errors first.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            addReview();
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();

        // Only EditText fields carry rules here, so the toast branch covers any other kind of
        // view.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(getActivity(), "Rating not Saved", Toast.LENGTH_SHORT).show();
        }
    }
    //add review
    private void addReview() {
        // Read at send time; the rating is a float such as 4.0 and goes out as revi_star.
        String ReviDetail = editReviDetail.getText().toString();

        Float ratingStar = ratingBar.getRating();

        // The timeout value is handed to the HTTP library unchanged; the logger writes the request
        // at verbose level, and the user id comes from the application singleton.
        Request request = Request.create(Constant.ADD_REVIEW);
        request.setMethod("POST")
                .setTimeout(120)
                .setLogger(new Logger(Log.VERBOSE))
                .addParameter("revi_user_id", MyApp.getUserId_2())
                .addParameter("revi_store_id", Id)
                .addParameter("revi_detail", ReviDetail)
                .addParameter("revi_star", ratingStar);

        // The progress dialog follows these callbacks, and it is the one built in onCreateView, so
        // the view must exist before the request starts.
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
                // A connection failure means no reply arrived; the stack trace is printed and a
                // generic failure text is shown.
                networkException.printStackTrace();
                Toast.makeText(MyApp, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }).setResponseListener(new JsonResponseListener() {

            @Override
            public void onOkResponse(JSONObject response) throws JSONException {
                // The reply must hold a SHOPPING_APP array whose first object has an integer
                // success and a string msg; a missing key throws JSONException out of this method.
                JSONObject mJson = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                Constant.GET_SUCCESS_MSG = mJson.getInt("success");
                String msg = mJson.getString("msg");
                Log.e(TAG, "Successfully submited" + mJson);
                // Both branches show the server's message; success only decides nothing else here,
                // but the value is kept in a shared static for other screens. The application
                // context shows it even when the user has left this screen meanwhile.
                if (Constant.GET_SUCCESS_MSG == 0) {
                    Toast.makeText(MyApp, msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MyApp, msg, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onErrorResponse(JSONObject error) throws JSONException {
                // Error replies and unparseable bodies both show the same generic failure text;
                // neither reads the body.
                Toast.makeText(MyApp, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onParseError(JSONException exception) {
                Toast.makeText(MyApp, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

        }).execute();
    }
    /**
     * Cancelable, so back closes the dialog, but nothing here stops the request, which keeps
     * running.
     */
    public void showProgressDialog() {
        pDialog.setMessage(getString(R.string.loading));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

    }
    public void dismissProgressDialog(){
        pDialog.dismiss();
    }
    /**
     * Needs the host to be an AppCompatActivity that has a support action bar, for both the cast
     * and the hide call.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().hide();
    }

    /**
     * Shows the action bar again, undoing the hide in onResume, under the same host requirement.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * Returns false on every call.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
