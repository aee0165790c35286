/*
 * Runs the app's start-up chain before its first real screen. It reads the advertising ID off the
 * main thread and looks the device up on the server, registering it when the server returns
 * devi_id 0. It then fetches the app settings, stores them in shared constants and the local
 * database, and picks a splash ad network. Each request step starts the next one only from its OK
 * response; connection errors, error replies and unreadable replies all go straight to
 * openActivity. isRunning, kept by onResume, onPause and onDestroy, tells the AdMob listener
 * whether it may show its ad now.
 */
package com.lannotro.usedcarsforsale;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.calbetor.db.DatabaseHelper;
import com.calbetor.util.AdClickLogs;
import com.calbetor.util.AudienceNetworkInitializeHelper;
import com.calbetor.util.JsonUtils;
import com.zanjou.http.debug.Logger;
import com.zanjou.http.request.Request;
import com.zanjou.http.request.RequestStateListener;
import com.zanjou.http.response.JsonResponseListener;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.calbetor.util.Constant.*;
import static com.calbetor.util.JsonUtils.isNetworkAvailable;

public class SplashActivity extends AppCompatActivity {
    private final String TAG = SplashActivity.class.getSimpleName();
    DatabaseHelper databaseHelper;
    private SharedPreferences preferences;
    public String appId, counId, counName, appName, versionName, appDescription, appEmail, appPhone, appWebsite, appDeveloper, appUpdated,
            appPrivacyPolicy, appTermAndCondition, appDeviceAndroidId, appDeviceFCMToken;
    public int appDeviceRegistered;
    /**
     * Application singleton: openActivity reads the login state from it, and setHeader saves the
     * country on it.
     */
    MyApplication App;
    /**
     * AdMob splash interstitial; it stays null unless showAdsServices takes the "1" branch, so
     * onResume checks for null before showing it.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitial;
    /**
     * Audience Network splash interstitial, built in the "2" branch and destroyed in onDestroy.
     */
    private InterstitialAd interstitialAdfb;
    /**
     * True only between onResume and onPause; the AdMob listener shows its ad only while this
     * holds.
     */
    private boolean isRunning;
    /**
     * A request of the chain that cannot reach the server opens the next screen, as a failed or
     * unreadable reply does, so the splash never waits forever.
     */
    private final RequestStateListener openOnConnectionError = new RequestStateListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onConnectionError(Exception e) {
            openActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The status bar colour calls need API 21; older devices keep the theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        App = MyApplication.getInstance();
        databaseHelper = new DatabaseHelper(getApplicationContext());
        appId = APP_ID;
        preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // ANDROID_ID and ADVERTISING_ID are shared statics, and both are sent with the device
        // requests below.
        ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without network only a toast is shown; the request chain does not start, and nothing in
        // this method opens the next screen.
        if (isNetworkAvailable(SplashActivity.this)) {
            // The advertising ID lookup blocks, so it runs in the AsyncTask, and its onPostExecute
            // continues the chain on the main thread.
            new GetGAIDTask().execute();
        } else {
            message("Network not available!");
        }
    }

    /**
     * Called from GetGAIDTask.onPostExecute. An empty ID, which comes from limited ad tracking or
     * a failed lookup, only shows a toast; the chain still goes on with the empty ID.
     */
    public void setAdvertisingId() {
        if (ADVERTISING_ID.equals("")) {
            Toast.makeText(getApplicationContext(), "Please update your device!", Toast.LENGTH_LONG).show();
            Log.d(TAG, "GUID Null");
        }
        Log.e(TAG, " " + ADVERTISING_ID + " " + ANDROID_ID);
        getDeviceDetail();
    }

    private void getDeviceDetail() {
        Log.e(TAG, "Advertising_id: " + ADVERTISING_ID);
        // Looks the device up by both IDs. The 120 is passed to the HTTP library as the timeout,
        // as in every request here.
        Request.create(DEVICE_URL + "&devi_advertising_id=" + ADVERTISING_ID + "&devi_android_id=" + ANDROID_ID).setMethod("GET").setTimeout(120)
                .setRequestStateListener(openOnConnectionError)
                .setResponseListener(new JsonResponseListener() {
                    @Override
                    public void onOkResponse(JSONObject response) throws JSONException {
                        // Only the first element of the SHOPPING_APP array is read; on an empty
                        // array getJSONObject(0) throws JSONException.
                        JSONObject jsonObject = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                        DEVICE_ID = jsonObject.getInt("devi_id");
                        // devi_id 0 means the server knows no such device, so the device is
                        // registered first; setDeviceDetail then goes on to setHeader itself.
                        if (jsonObject.getInt("devi_id") == 0) {
                            setDeviceDetail();
                            Log.d(TAG, "device registered!");
                        } else {
                            appDeviceAndroidId = jsonObject.getString("devi_android_id");
                            appDeviceFCMToken = jsonObject.getString("devi_fcm_token");
                            String fcm_token = preferences.getString("fcm_token", null);
                            // If the server's Android ID or FCM token differs from this device's,
                            // the current token is sent; otherwise updateDevice gets empty
                            // strings. A missing preference gives null, which never equals the
                            // server token, so it takes the first branch and sends an empty token.
                            if (!appDeviceAndroidId.equals(ANDROID_ID) || !appDeviceFCMToken.equals(fcm_token)) {
                                AdClickLogs.updateDevice(getApplicationContext(), fcm_token != null ? fcm_token : "", "");
                                Log.d(TAG, "token has been updated!");
                            } else {
                                AdClickLogs.updateDevice(getApplicationContext(), "", "");
                                Log.d(TAG, "device updated!");
                            }
                            // Both branches end here, so a known device goes straight to the
                            // settings step.
                            setHeader();
                        }
                    }

                    // On parse or error responses the chain stops here and the next screen opens
                    // with the settings the app already has.
                    @Override
                    public void onParseError(JSONException error) {
                        openActivity();
                    }

                    @Override
                    public void onErrorResponse(JSONObject response) throws JSONException {
                        openActivity();
                    }
                }).execute();
    }

    private void setDeviceDetail() {
        // fcm_token may be absent from preferences and is then sent as an empty string.
        // mVersionCode joins the code name from currentVersion with the release, e.g. "Nougat
        // 7.1.2".
        String fcm_token = preferences.getString("fcm_token", null),
                mDevice = Build.DEVICE,
                mModel = Build.MODEL,
                mBrand = Build.MANUFACTURER,
                mSdk = Build.VERSION.SDK,
                mVersionCode = currentVersion() + " " + Build.VERSION.RELEASE,
                mAppVersion = "6 (1.5)";
        Request mRequest = Request.create(REGISTER_DEVICE);
        mRequest.setMethod("POST").setTimeout(120).setLogger(new Logger(Log.VERBOSE))
                .addParameter("devi_android_id", ANDROID_ID)
                .addParameter("devi_advertising_id", ADVERTISING_ID)
                .addParameter("devi_fcm_token", (fcm_token != null ? fcm_token : ""))
                .addParameter("devi_app_version", mAppVersion)
                .addParameter("devi_device", mDevice)
                .addParameter("devi_model", mModel)
                .addParameter("devi_brand", mBrand)
                .addParameter("devi_sdk", mSdk)
                .addParameter("devi_version_code", mVersionCode)
                .addParameter("devi_android_ip", JsonUtils.getDeviceIpAddress(SplashActivity.this));
        // Same failure handling as the lookup: a connection, error or parse failure opens the next
        // screen without loading settings.
        mRequest.setRequestStateListener(openOnConnectionError).setResponseListener(new JsonResponseListener() {
            @Override
            public void onOkResponse(JSONObject response) throws JSONException {
                JSONArray jsonArray = response.getJSONArray("SHOPPING_APP");
                JSONObject jsonto = jsonArray.getJSONObject(0);
                Log.d(TAG, "registered successfully");
                // The new devi_id replaces the 0 stored by getDeviceDetail and is the value
                // setHeader sends.
                DEVICE_ID = jsonto.getInt("devi_id");
                setHeader();
            }

            @Override
            public void onParseError(JSONException error) {
                openActivity();
            }

            @Override
            public void onErrorResponse(JSONObject response) throws JSONException {
                openActivity();
            }
        }).execute();
    }

    private void setHeader() {
        // Fetches the app settings for this devi_id. What it reads lands in instance fields and
        // shared statics that addApplicationDetail, showAdsServices and openActivity use.
        Request.create(VERSION_URL + "&devi_id=" + DEVICE_ID).setMethod("GET").setTimeout(120)
                .setRequestStateListener(openOnConnectionError)
                .setResponseListener(new JsonResponseListener() {
                    @Override
                    public void onOkResponse(JSONObject response) throws JSONException {
                        JSONObject jsonto = response.getJSONArray("SHOPPING_APP").getJSONObject(0);
                        counId = jsonto.getString("coun_id");
                        counName = jsonto.getString("coun_name");
                        appName = jsonto.getString("app_name");
                        versionName = jsonto.getString("app_version");
                        appDescription = jsonto.getString("app_description");
                        appEmail = jsonto.getString("app_email");
                        appPhone = jsonto.getString("app_phone");
                        appWebsite = jsonto.getString("app_website");
                        appDeveloper = jsonto.getString("app_developer");
                        appPrivacyPolicy = jsonto.getString("app_privacy_policy");
                        appTermAndCondition = jsonto.getString("app_term_and_condition");
                        // Read with getInt, which throws JSONException if either value is missing
                        // or not a number.
                        CO_LIMIT_ON_AD_CLICK = jsonto.getInt("app_limit_on_adclick");
                        CO_ALLOW_MINUTE = jsonto.getInt("app_allow_minute");
                        // Country id and name are saved on the application object, with an empty
                        // string as the third value.
                        App.saveCountryDetail(counId, counName, "");
                        // With DEBUG set, the ad settings keep the values the constants already
                        // hold, so the splash branch is chosen from those.
                        if (!DEBUG){
                            CO_ADS_SERVICES = jsonto.getString("app_ads_services");
                            CO_ADS_SPLASH_SCREEN = jsonto.getString("app_splash_screen");
                            CO_ADS_LOGIN = jsonto.getString("app_ads_login");
                            CO_ADS_BACKPRESS = jsonto.getString("app_ads_backpress");
                            CO_ADS_INTERSTITIAL = jsonto.getString("app_ads_interstitial");
                            CO_ADS_BANNER = jsonto.getString("app_ads_banner");
                            CO_ADS_SHOW = jsonto.getString("app_screen_ad_count");
                            CO_ADS_CLICK = jsonto.getString("app_ads_click");
                            CO_ADS_ALL_LIST = jsonto.getString("app_ads_all_list");
                        }
                        // A reply without devi_location leaves ANDROID_LOCATION as it is.
                        if (jsonto.has("devi_location")) {
                            ANDROID_LOCATION = jsonto.getString("devi_location");
                        }
                        // getString throws if app_updated is missing, and then neither the
                        // database step nor the ad step runs.
                        appUpdated = jsonto.getString("app_updated");
                        // addApplicationDetail needs appUpdated and the fields set above.
                        // showAdsServices then leads to openActivity, which reads versionName.
                        addApplicationDetail();
                        showAdsServices();
                    }

                    @Override
                    public void onParseError(JSONException error) {
                        openActivity();
                    }

                    @Override
                    public void onErrorResponse(JSONObject response) throws JSONException {
                        openActivity();
                    }
                }).execute();
    }

    /**
     * Picks the splash ad by CO_ADS_SPLASH_SCREEN: "1" loads an AdMob interstitial, "2" an
     * Audience Network one, and any other value waits about two seconds and opens the next screen.
     * In the two ad branches the next screen opens when the ad closes or fails, or after the wait
     * if the network has gone.
     */
    public void showAdsServices() {
        Log.e(TAG, "Splash Ads Show: " + CO_ADS_SPLASH_SCREEN + " -- Version: " + versionName);
        if (CO_ADS_SPLASH_SCREEN.equals("1")) {
            mInterstitial = new com.google.android.gms.ads.InterstitialAd(SplashActivity.this);
            mInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitial.loadAd(adRequest);
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // If the ad loads while the screen is paused, onResume shows it.
                    if (isRunning) {
                        if (mInterstitial.isLoaded()) {
                            mInterstitial.show();
                        }
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }


                @Override
                public void onAdClosed() {
                    // Closing the ad and a failed load both open the next screen.
                    openActivity();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    openActivity();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Leaving the app from the ad is reported with this label.
                    AdClickLogs.postDeviceInfo(getApplicationContext(), "ADMOB_SPLASH_INTERSTITIAL");
                }
            });
            // Waits 2000 ms as 20 sleeps of 100 ms; an interrupt skips the rest of the wait and
            // still reaches finally. It runs on its own thread, so openActivity may be called from
            // here rather than from the main thread.
            new Thread() {
                public void run() {
                    int wait = 0;
                    try {
                        //display splash screen
                        while (wait < 2000) {
                            sleep(100);
                            wait += 100;
                        }
                    } catch (InterruptedException e) {
                    } finally {
                        // without network the ad cannot close the splash, so move on here
                        if (!isNetworkAvailable(SplashActivity.this)) {
                            openActivity();
                        }
                    }
                }
            }.start();
        } else if (CO_ADS_SPLASH_SCREEN.equals("2")) {
            // The SDK is initialized before the ad object is built, and any earlier interstitial
            // is destroyed first so that only one is kept.
            AudienceNetworkInitializeHelper.initialize(SplashActivity.this);
            if (interstitialAdfb != null) {
                interstitialAdfb.destroy();
                interstitialAdfb = null;
            }
            interstitialAdfb = new InterstitialAd(SplashActivity.this, getResources().getString(R.string.facebook_interstitial_unit_id));
            // Registers a test device ID with the Audience Network settings.
            AdSettings.addTestDevice("adef53fb-0069-430b-aafa-aaa72a8d6197");
            interstitialAdfb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.d(TAG, "Interstitial ad Displayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.d(TAG, "Interstitial ad Dismissed");
                    openActivity();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    openActivity();
                    Log.d(TAG, "Interstitial ad Error");
                    Toast.makeText(SplashActivity.this,
                            "Error: " + adError.getErrorMessage(),
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "Interstitial ad Loaded");
                    // Shown as soon as it loads, whether or not the screen is in front.
                    interstitialAdfb.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "Interstitial ad Clicked");
                    AdClickLogs.postDeviceInfo(getApplicationContext(), "FB_SPLASH_INTERSTITIAL");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d(TAG, "Interstitial ad Logging Impression");
                }
            });
            interstitialAdfb.loadAd();
            // Same two-second wait as in the AdMob branch.
            new Thread() {
                public void run() {
                    int wait = 0;
                    try {
                        //display splash screen
                        while (wait < 2000) {
                            sleep(100);
                            wait += 100;
                        }
                    } catch (InterruptedException e) {
                    } finally {
                        // without network the ad cannot close the splash, so move on here
                        if (!isNetworkAvailable(SplashActivity.this)) {
                            openActivity();
                        }
                    }
                }
            }.start();
        } else {
            // No splash ad: after about two seconds, finally opens the next screen even if the
            // wait was interrupted.
            new Thread() {
                public void run() {
                    try {
                        int wait = 0;
                        //display splash screen
                        while (wait < 2000) {
                            sleep(100);
                            wait += 100;
                        }
                    } catch (InterruptedException e) {
                    } finally {
                        openActivity();
                    }
                }
            }.start();
        }
    }

    /**
     * Keeps one local "application" row per appId. An existing row is replaced only when the
     * server's app_updated is larger than the stored one: stored 3 and server 5 replace it, while
     * stored 5 and server 5 keep it. With no row, one is inserted if appId is a number above 0.
     * Both values go through Integer.parseInt, so they must be numeric strings.
     */
    public void addApplicationDetail() {
        Log.e("", "app updated: " + databaseHelper.getAppUpdate(appId));
        String TABLE_APPLICATION = "application";
        ContentValues cv = new ContentValues();
        // A replace is a delete followed by an insert with the same columns as the insert branch.
        if (databaseHelper.getAppById(appId) && (Integer.parseInt(appUpdated) > Integer.parseInt(databaseHelper.getAppUpdate(appId)))) {
            databaseHelper.removeAppById(appId);
            cv.put("app_id", appId);
            cv.put("coun_id", counId);
            cv.put("coun_name", counName);
            cv.put("app_name", appName);
            cv.put("app_version", versionName);
            cv.put("app_description", appDescription);
            cv.put("app_email", appEmail);
            cv.put("app_phone", appPhone);
            cv.put("app_website", appWebsite);
            cv.put("app_developer", appDeveloper);
            cv.put("app_privacy_policy", appPrivacyPolicy);
            cv.put("app_term_and_condition", appTermAndCondition);
            cv.put("app_updated", appUpdated);
            databaseHelper.addApplication(TABLE_APPLICATION, cv, null);
        } else if (!(databaseHelper.getAppById(appId)) && Integer.parseInt(appId) > 0) {
            cv.put("app_id", appId);
            cv.put("coun_id", counId);
            cv.put("coun_name", counName);
            cv.put("app_name", appName);
            cv.put("app_version", versionName);
            cv.put("app_description", appDescription);
            cv.put("app_email", appEmail);
            cv.put("app_phone", appPhone);
            cv.put("app_website", appWebsite);
            cv.put("app_developer", appDeveloper);
            cv.put("app_privacy_policy", appPrivacyPolicy);
            cv.put("app_term_and_condition", appTermAndCondition);
            cv.put("app_updated", appUpdated);
            databaseHelper.addApplication(TABLE_APPLICATION, cv, null);
        } else {
            Log.e("", "old is gold!");
        }
    }

    /**
     * Called at every end of the chain, from the ad callbacks and from the timer threads. A
     * versionName that parses above 1.5, e.g. "1.6", opens UpdateYourApp with that version as an
     * extra. "1.5", a lower number or a null versionName (settings never loaded) opens
     * MainActivity when logged in, else SignInActivity. Both paths finish the splash so back does
     * not return to it.
     */
    public void openActivity() {
        if (!"1.5".equals(versionName) && (versionName != null && (Float.parseFloat(versionName) > Float.parseFloat("1.5")))) {
            Intent intent = new Intent(getApplicationContext(), UpdateYourApp.class);
            intent.putExtra("version_name", versionName);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), App.getIsLogin() ? MainActivity.class : SignInActivity.class);
            // If the target is already in the task, the activities above it are closed rather than
            // a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Maps the Android release string to a code name. The regex keeps the first digits.digits
     * part, so "7.1.2" gives 7.1 and "Nougat"; a release without a dot, such as "10", parses
     * whole, falls in no range and gives "Unsupported".
     */
    public static String currentVersion() {
        double release = Double.parseDouble(Build.VERSION.RELEASE.replaceAll("(\\d+[.]\\d+)(.*)", "$1"));
        String codeName = "Unsupported";
        if (release >= 4.1 && release < 4.4) codeName = "Jelly Bean";
        else if (release < 5) codeName = "Kit Kat";
        else if (release < 6) codeName = "Lollipop";
        else if (release < 7) codeName = "Marshmallow";
        else if (release < 8) codeName = "Nougat";
        else if (release < 9) codeName = "Oreo";
        return codeName;
    }

    /**
     * An empty message shows nothing.
     */
    public void message(String msg) {
        if (!msg.equals("")) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the Google advertising ID off the main thread, as the Play services call requires. It
     * returns null when limited ad tracking is on or the lookup throws, and onPostExecute turns
     * null into an empty string.
     */
    private class GetGAIDTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            AdvertisingIdClient.Info idInfo = null;
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                // The ID is dropped when the user has limited ad tracking.
                if (idInfo.isLimitAdTrackingEnabled()) {
                    Log.d(TAG, "sorry not found GUID");
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
            // idInfo stays null when getAdvertisingIdInfo threw.
            return idInfo != null ? idInfo.getId() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so setAdvertisingId can show a toast and start the
            // requests.
            ADVERTISING_ID = result == null ? "" : result;
            setAdvertisingId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isRunning is set before the check, so from here on the AdMob listener treats the screen
        // as in front.
        isRunning = true;
        if (mInterstitial != null && mInterstitial.isLoaded()) {
            mInterstitial.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying the Audience Network ad releases it together with the screen.
        isRunning = false;
        if (interstitialAdfb != null) {
            interstitialAdfb.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so an ad that loads from now on waits for onResume.
        isRunning = false;
        super.onPause();
    }

}
