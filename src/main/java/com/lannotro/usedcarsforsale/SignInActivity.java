/*
 * Signs a user in by email against the server, or lets them go on as a guest. The sign-in button
 * starts asynchronous validation of the annotated email field, and the validator reports back
 * through onValidationSucceeded or onValidationFailed. On success, and only with a network, signIn
 * sends a GET with the email appended to the login URL, showing a progress dialog while it runs. A
 * reply whose first array entry has a success flag of 1 saves the user's id and name in the
 * application, then opens MainActivity. The guest button opens MainActivity directly, with nothing
 * saved.
 */
package com.lannotro.usedcarsforsale;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.calbetor.util.Constant;
import com.calbetor.util.JsonUtils;
import com.zanjou.http.debug.Logger;
import com.zanjou.http.request.Request;
import com.zanjou.http.request.RequestStateListener;
import com.zanjou.http.response.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in by email through the server, or lets a guest go on to MainActivity.
 */
public class SignInActivity extends AppCompatActivity implements Validator.ValidationListener {

    private static final String TAG = "SignInActivity";
    /**
     * The order values make Saripaar check Required before Email, so an empty field reports the
     * Required failure rather than the Email message.
     */
    @Required(order = 1)
    @Email(order = 2, message = "Please enter a valid email")
    EditText editEmail;
    /**
     * Created in onCreate with this activity as its listener, so validation results come back to
     * the two ValidationListener methods below.
     */
    public Validator validator;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        editEmail = findViewById(R.id.edit_email);
        Button btnSignIn = findViewById(R.id.btn_sign_in);
        Button btnGuest = findViewById(R.id.btn_guest);
        // One dialog is reused for every request: the request's onStart shows it and onFinish
        // dismisses it.
        pDialog = new ProgressDialog(this);
        validator = new Validator(this);
        validator.setValidationListener(this);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateAsync does not return a result; the outcome arrives later through
                // onValidationSucceeded or onValidationFailed.
                validator.validateAsync();
            }
        });
        btnGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMain();
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // Without a network no request is made; the user sees only the connection message and can
        // tap sign in again.
        if (JsonUtils.isNetworkAvailable(this)) {
            signIn();
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        String message = failedRule.getFailureMessage();
        if (failedView instanceof EditText) {
            // Focusing the failing field before setting its error makes the inline error visible
            // on it; a failing view that is not an EditText falls back to a toast.
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void signIn() {
        Request.create(Constant.LOGIN_URL + Uri.encode(editEmail.getText().toString().trim()))
                .setMethod("GET")
                .setTimeout(120)
                .setLogger(new Logger(Log.VERBOSE))
                .setRequestStateListener(new RequestStateListener() {
                    @Override
                    public void onStart() {
                        pDialog.setMessage(getString(R.string.loading));
                        pDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        pDialog.dismiss();
                    }

                    @Override
                    public void onConnectionError(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SignInActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                })
                .setResponseListener(new JsonResponseListener() {
                    @Override
                    public void onOkResponse(JSONObject response) throws JSONException {
                        // Only the first object of the array under Constant.ARRAY_NAME is read;
                        // org.json's getJSONArray, getJSONObject and getInt throw JSONException
                        // when a key or index is missing.
                        JSONObject mJson = response.getJSONArray(Constant.ARRAY_NAME).getJSONObject(0);
                        // A success flag of 1 signs the user in; any other value shows the
                        // server's own message and leaves the user on this screen.
                        if (mJson.getInt(Constant.SUCCESS) == 1) {
                            // The id and name are saved before MainActivity starts, so they are
                            // stored by the time it opens.
                            MyApplication.getInstance().saveLogin(mJson.getString(Constant.USER_ID), mJson.getString(Constant.USER_NAME));
                            openMain();
                        } else {
                            Toast.makeText(SignInActivity.this, mJson.getString(Constant.MSG), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onErrorResponse(JSONObject response) throws JSONException {
                        // An error reply and a reply that cannot be parsed both show the same
                        // generic failure toast as a connection error.
                        Toast.makeText(SignInActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onParseError(JSONException e) {
                        Toast.makeText(SignInActivity.this, R.string.request_failed, Toast.LENGTH_LONG).show();
                    }
                }).execute();
    }

    private void openMain() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        // finish() removes the sign-in screen, so pressing back from MainActivity does not return
        // here.
        finish();
    }
}
