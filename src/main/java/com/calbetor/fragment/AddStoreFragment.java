/*
 * Shows a form for proposing a new store by name, website and description and sends it to the
 * server. The add button runs annotation validation on the three fields; on success, with a
 * network available, the website text must also match a URL pattern before the request is built.
 * The request posts the fields, the current user id and a fixed app id, shows a progress dialog
 * while it runs and shows the server's message in a toast. The action bar title is set on resume
 * and put back to the default on stop.
 */
package com.calbetor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.zanjou.http.debug.Logger;
import com.zanjou.http.request.Request;
import com.zanjou.http.request.RequestStateListener;
import com.zanjou.http.response.JsonResponseListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddStoreFragment extends Fragment implements IOnBackPressed,Validator.ValidationListener {


    public static final String TAG = "AddStoreFragment";
    MyApplication MyApp;
    public ProgressDialog pDialog;
    /**
     * Rules run in order: name required, then 5 to 100 characters; website required; detail
     * required, then 5 to 5000 characters. The website format is checked separately, after all of
     * these pass.
     */
    @Required(order = 1)
    @TextRule(order = 2, maxLength = 100, minLength = 5, message = "Please write valid store name")
    EditText editRequStoreName;
    @Required(order = 3)
    EditText editRequStorewebsite;
    @Required(order = 4)
    @TextRule(order = 5, maxLength = 5000, minLength = 5, message = "Please write valid store detail")
    EditText editRequStoreDetail;
    public Button requAddStore;

    private Validator validator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.row_add_store, container, false);
        editRequStoreName = rootView.findViewById(R.id.edit_store_name);
        editRequStorewebsite = rootView.findViewById(R.id.edit_store_website);
        editRequStoreDetail = rootView.findViewById(R.id.edit_body);
        requAddStore = rootView.findViewById(R.id.btn_add_store);
        MyApp= MyApplication.getInstance();
        pDialog = new ProgressDialog(getActivity());
        // These settings, with the movement method, let the long description scroll inside its own
        // box.
        editRequStoreDetail.setVerticalScrollBarEnabled(true);
        editRequStoreDetail.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        editRequStoreDetail.setScrollBarStyle(EditText.SCROLLBARS_INSIDE_INSET);
        editRequStoreDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
        editRequStoreDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent not to take over this touch, so a scrolling container does not
                // steal vertical drags while the user scrolls the description.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Lifting the last finger, ACTION_UP, hands touches back to the parent.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch itself, for cursor
                // placement and scrolling.
                return false;

            }
        });

        requAddStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validator.validateAsync();
            }

        });
        // Assigned before any click can reach the listener above, and wired to this fragment's two
        // validation callbacks.
        validator = new Validator(this);
        validator.setValidationListener(this);
        return rootView;
    }
    @Override
    public void onValidationSucceeded() {
        if (JsonUtils.isNetworkAvailable(getActivity())) {

            // The raw text is tested here and addHttp is only applied when the request is built,
            // so the user must type the scheme; example.com fails and shows the toast below.
            String webURl=editRequStorewebsite.getText().toString();

            if(isValidWebsite(webURl)){
                addStore();
            }else{
                Toast.makeText(getActivity(), "Please put valid URL with http://", Toast.LENGTH_SHORT).show();
            }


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
            Toast.makeText(getActivity(), "Record Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    //add store
    private void addStore() {

        // All three fields are read at send time, after validation has passed.
        String StroeName = editRequStoreName.getText().toString();

        String StoreWebsite = addHttp(editRequStorewebsite.getText().toString());

        String StroeDescription = editRequStoreDetail.getText().toString();

        // requ_app_id is sent as a fixed literal, not taken from input or settings; the timeout
        // value goes to the HTTP library unchanged.
        Request request = Request.create(Constant.ADD_STORE);
        request.setMethod("POST")
                .setTimeout(120)
                .setLogger(new Logger(Log.VERBOSE))
                .addParameter("requ_app_id", "1026")
                .addParameter("requ_user_id", MyApp.getUserId_2())
                .addParameter("requ_store_name", StroeName)
                .addParameter("requ_store_description", StroeDescription)
                .addParameter("requ_store_website", StoreWebsite);

        // The progress dialog follows these callbacks, and it is the one built in onCreateView, so
        // the view must exist first.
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
                // Same SHOPPING_APP array with success and msg in its first element; malformed
                // JSON ends in onParseError. The application context shows the message even when
                // the user has left this screen meanwhile.
                JSONObject mJson = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                Constant.GET_SUCCESS_MSG = mJson.getInt("success");
                String msg = mJson.getString("msg");
                Log.e(TAG, "Successfully submited" + mJson);
                // Either branch toasts the server's msg; the success code is only stored in the
                // shared Constant field.
                if (Constant.GET_SUCCESS_MSG == 0) {
                    Toast.makeText(MyApp, msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MyApp, msg, Toast.LENGTH_LONG).show();
                }				}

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
    protected String addHttp(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return url;
    }

    public static final boolean isValidWebsite(final String url)
    {
        Pattern p = Pattern.compile("^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        Matcher m = p.matcher(url);
        return m.matches();
    }

    public void dismissProgressDialog(){
        pDialog.dismiss();
    }

    /**
     * Needs an AppCompatActivity host that has a support action bar; the title stays set until
     * onStop replaces it.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle("ADD YOUR STORE");
    }

    @Override
    public void onStop() {
        // Puts back the default title from resources, undoing the change made in onResume.
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.default_title));
    }

    /**
     * Returns false on every call.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
