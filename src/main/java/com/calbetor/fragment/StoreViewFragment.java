/*
 * Shows one store's details. On view creation it reads the store id from the arguments, fetches
 * the store JSON on a background task, copies the result into storeObject and then fills the views
 * in setResult. Buttons route through onClick to the review, product and review-list screens, the
 * wait screen, an email chooser or a local favourite toggle, and all of them read storeObject, so
 * they rely on the fetch having filled it. When the ad flags allow, a Google Mobile Ads or
 * Facebook Audience Network interstitial is preloaded at creation and shown from onBackPressed
 * using a press counter shared through Constant.
 */
package com.calbetor.fragment;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.lannotro.usedcarsforsale.IOnBackPressed;
import com.lannotro.usedcarsforsale.MyApplication;
import com.lannotro.usedcarsforsale.R;
import com.lannotro.usedcarsforsale.WaitActivity;
import com.calbetor.db.DatabaseHelper;
import com.calbetor.item.ItemStore;
import com.calbetor.util.AdClickLogs;
import com.calbetor.util.AudienceNetworkInitializeHelper;
import com.calbetor.util.Constant;
import com.calbetor.util.JsonUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreViewFragment extends Fragment implements IOnBackPressed, View.OnClickListener {

    private final String TAG = StoreViewFragment.class.getSimpleName();
    private FragmentManager fragmentManager;
    MyApplication MyApp;
    /**
     * storeId and storeName come from the fragment arguments; stars holds the rating text after
     * setResult replaces a missing value with 0.
     */
    public String storeId,storeName,stars;
    ProgressBar mProgressBar;
    ConstraintLayout mContentView;
    TextView txtStoreName,txtStoreLocation,txtStoreTotalReview,txtStoreRating,txtStoreCreatedAt, btnCr;
    WebView txtStoreDescription;
    CircleImageView storeImage;
    Button btnWriteReview,btnProducts,btnVisitStore,btnSave,btnAddStore;
    DatabaseHelper databaseHelper;
    private boolean isRunning;
    /**
     * Google interstitial, created only when CO_ADS_SERVICES is "1" and CO_ADS_BACKPRESS is "1";
     * otherwise it stays null.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitial;
    /**
     * Audience Network interstitial, created only for CO_ADS_SERVICES "2" with back-press ads on;
     * its dismiss listener destroys it and clears this field.
     */
    private InterstitialAd interstitialAdfb;

    /**
     * Holds the fetched store: it starts empty in onCreateView, getStoreView fills it before
     * calling setResult, and every click handler reads from it.
     */
    ItemStore storeObject;

    public StoreViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_store_view, container, false);

        fragmentManager = getActivity().getSupportFragmentManager();
        databaseHelper = new DatabaseHelper(getActivity().getApplicationContext());

        MyApp = MyApplication.getInstance();
        storeObject = new ItemStore();

        // Preloads the interstitial now so it has time to finish loading before onBackPressed
        // reaches the show threshold; with any other flag values no ad object is created.
        if (Constant.CO_ADS_SERVICES.equals("1") && Constant.CO_ADS_BACKPRESS.equals("1")) {
            loadInterstitialAd();

        } else if (Constant.CO_ADS_SERVICES.equals("2") && Constant.CO_ADS_BACKPRESS.equals("1")) {
            loadInterstitialFb();
        }

        mProgressBar = rootView.findViewById(R.id.progressData);
        mContentView = rootView.findViewById(R.id.ContentView);
        txtStoreName = rootView.findViewById(R.id.txt_store_name);
        txtStoreLocation = rootView.findViewById(R.id.txt_location);
        txtStoreTotalReview = rootView.findViewById(R.id.txt_store_total_review);
        txtStoreRating = rootView.findViewById(R.id.txt_store_rating);
        txtStoreCreatedAt = rootView.findViewById(R.id.txt_store_created_at);
        txtStoreDescription = rootView.findViewById(R.id.txt_store_description);
        storeImage = rootView.findViewById(R.id.store_image);
        btnWriteReview = rootView.findViewById(R.id.btn_write_review);
        btnProducts = rootView.findViewById(R.id.btn_store_product);
        btnVisitStore = rootView.findViewById(R.id.btn_visit_store);
        btnSave = rootView.findViewById(R.id.saveButton);
        btnAddStore = rootView.findViewById(R.id.btn_add_store);
        btnCr = rootView.findViewById(R.id.btn_cr);
        // Html.fromHtml renders the u tag, so this text shows underlined like a link.
        btnCr.setText(Html.fromHtml("<u>Claim or Report</u>"));

        // store_id selects which store is requested; store_name is kept, but the page text comes
        // from the fetched data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            storeId = bundle.getString("store_id");
            storeName = bundle.getString("store_name");
        }

        Log.e(TAG, "ID: " + storeId);
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            // The URL is plain concatenation of the base and the id. Without a network the task
            // never runs, so the views stay as inflated and storeObject stays empty.
            new getStoreView().execute(Constant.STORE_VIEW_URL+storeId);
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        // The fragment itself is the listener for every button, and onClick dispatches on the view
        // id.
        btnWriteReview.setOnClickListener(this);
        btnProducts.setOnClickListener(this);
        txtStoreTotalReview.setOnClickListener(this);
        btnVisitStore.setOnClickListener(this);
        btnAddStore.setOnClickListener(this);
        btnCr.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_write_review){

            // Only signed-in users reach AddReviewFragment; its id, name and image come from the
            // fetched storeObject, not from this fragment's arguments.
            if(!MyApp.getIsLogin()){
                Toast.makeText(getActivity(), "Please Sign-in for write review!", Toast.LENGTH_LONG).show();
            } else {
                AddReviewFragment addReviewFragment = new AddReviewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("store_id",storeObject.getStoreId());
                bundle.putString("store_name",storeObject.getStoreName());
                bundle.putString("store_image",storeObject.getStoreImage());
                addReviewFragment.setArguments(bundle);
                // replace plus addToBackStack lets the back button return to this store page.
                fragmentManager .beginTransaction() .replace(R.id.Container, addReviewFragment) .addToBackStack(null) .commit();

            }

        } else if (id == R.id.btn_store_product) {

            // The count is compared as text, so only the exact string "0" blocks navigation; for
            // example, "12" opens the product list.
            if (!storeObject.getStoreTotalProducts().equals("0")) {
                StoreProductFragment storeProductFragment = new StoreProductFragment();
                Bundle bundle = new Bundle();
                bundle.putString("store_id",storeObject.getStoreId());
                bundle.putString("store_name",storeObject.getStoreName());
                storeProductFragment.setArguments(bundle);
                fragmentManager .beginTransaction() .replace(R.id.Container, storeProductFragment) .addToBackStack(null) .commit();
            } else {
                Toast.makeText(getActivity(), "This store not updated product list so far!", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.txt_store_total_review) {

            // Same string check as the product count: only a total of exactly "0" shows the toast
            // instead of the review list.
            if (!storeObject.getStoreTotalReviews().equals("0")) {
                RelatedReviewsFragment relatedReviewsFragment = new RelatedReviewsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("store_id",storeObject.getStoreId());
                bundle.putString("store_name",storeObject.getStoreName());
                relatedReviewsFragment.setArguments(bundle);
                fragmentManager .beginTransaction() .replace(R.id.Container, relatedReviewsFragment) .addToBackStack(null) .commit();
            } else {
                Toast.makeText(getActivity(), "This store has not reviews!", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.btn_visit_store) {
            openWaitActivity();

        } else if (id == R.id.saveButton) {

            // Toggles a favourite keyed on storeId. An existing row is removed; otherwise a row
            // built from storeObject is inserted. Either way the button label flips to match. The
            // ContentValues is filled only in the insert branch.
            ContentValues values = new ContentValues();
            if (databaseHelper.getFavouriteById(storeId)) {
                databaseHelper.removeFavouriteById(storeId);
                btnSave.setText(getString(R.string.save_store));
                Toast.makeText(getActivity(),getString(R.string.favourite_remove), Toast.LENGTH_SHORT).show();
            } else {
                // The id comes from the arguments while the other columns come from the fetched
                // store; the row is written under the table name "favourite".
                values.put("stor_id", storeId);
                values.put("stor_name", storeObject.getStoreName());
                values.put("stor_description", storeObject.getStoreDescription());
                values.put("image", storeObject.getStoreImage());
                values.put("stor_rating", storeObject.getStoreRating());
                values.put("stor_total_reviews", storeObject.getStoreTotalReviews());
                values.put("stor_total_products", storeObject.getStoreTotalProducts());
                values.put("stor_created_at", storeObject.getStoreCreatedAt());
                databaseHelper.addFavourite("favourite", values, null);
                btnSave.setText(getString(R.string.save_store_already));
                Toast.makeText(getActivity(),getString(R.string.favourite_add), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.btn_add_store) {

            // Adding a store needs a signed-in user; otherwise only a toast is shown.
            if(MyApp.getIsLogin()){
                AddStoreFragment addStoreFragment = new AddStoreFragment();
                fragmentManager .beginTransaction() .replace(R.id.Container, addStoreFragment) .addToBackStack(null) .commit();

            } else {
                Toast.makeText(getActivity(), "Please Sign-in for add store.", Toast.LENGTH_LONG).show();
            }


        } else if (id == R.id.btn_cr) {

            sendEmail();
        }
    }

    /**
     * Copies storeObject into the views once the fetch finishes; it is called only from
     * getStoreView.onPostExecute.
     */
    public void setResult() {

        txtStoreName.setText(storeObject.getStoreName());
        // JSONObject.getString turns a JSON null into the text "null", so both that and an empty
        // string show as zero; for example, "4.5" shows "4.5 / 5" and "" shows "0 / 5".
        if (storeObject.getStoreRating().equals("null") || storeObject.getStoreRating().equals("")) {
            stars = "0";
        } else {
            stars = storeObject.getStoreRating();
        }
        txtStoreRating.setText(stars + " / 5");
        // The location line uses the app's stored country name, capitalised by ucFirst, not data
        // from the store.
        txtStoreLocation.setText(MyApp.ucFirst(MyApp.getCountryName()));

        txtStoreCreatedAt.setText(storeObject.getStoreCreatedAt());

        // A non-empty count is shown as given, so "12" becomes a bold, underlined "12 Reviews"; an
        // empty one shows "0 Reviews".
        if (storeObject.getStoreTotalReviews().length() > 0) {
            String totalReview = "<b><u>" + storeObject.getStoreTotalReviews() + " Reviews" + "</u></b>";
            txtStoreTotalReview.setText(Html.fromHtml(totalReview));
        } else {
            String totalReview = "<b><u>" + 0 + " Reviews" + "</u></b>";
            txtStoreTotalReview.setText(Html.fromHtml(totalReview));
        }

        String mimeType = "text/html";
        String encoding = "utf-8";

        String customFontFileName = "file:///android_asset/fonts/custom.ttf";

        String align = "left";
        String fontSize = "14px";

        // Wraps the description in a page whose CSS declares the asset font and sets gray,
        // left-aligned 14px text with no left margin; the description is inserted as raw HTML.
        String stylesheet = "<html><head><style type=\"text/css\">" +
                "@font-face {" +
                "font-family: MyFont;" +
                "src: url(\"" + customFontFileName + "\")" +
                "}" +
                "body{" +
                "font-family: MyFont;" +
                "color: #9E9E9E;text-align:" + align + ";" +
                "font-size:" + fontSize + ";" +
                "margin-left:0px" +
                "}" +
                "</style></head><body>";
        String text = stylesheet + storeObject.getStoreDescription() + "</body></html>";
        // Loads the page from a string with no base URL, declared as UTF-8 HTML.
        txtStoreDescription.loadDataWithBaseURL(null, text, mimeType, encoding, null);

        // Picasso rejects an empty path, so the load is skipped when the store has no image URL.
        if (!storeObject.getStoreImage().isEmpty()) {
            Picasso.with(getActivity()).load(storeObject.getStoreImage()).into(storeImage);
        }
    }

    /**
     * Builds the Google interstitial with the unit id from resources and starts loading it right
     * away; onBackPressed shows it later.
     */
    private void loadInterstitialAd() {
        mInterstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
        mInterstitial.setAdUnitId(getActivity().getResources().getString(R.string.admob_interstitial_id));
        AdRequest adRequestAd = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequestAd);
    }

    private void loadInterstitialFb() {

        // The Audience Network helper is initialised before the ad is created, and any earlier ad
        // is destroyed so that only one instance is held.
        AudienceNetworkInitializeHelper.initialize(getActivity());

        if (interstitialAdfb != null) {
            interstitialAdfb.destroy();
            interstitialAdfb = null;
        }

        interstitialAdfb = new InterstitialAd(getActivity(), getActivity().getResources().getString(R.string.facebook_interstitial_unit_id));
        interstitialAdfb.loadAd();

    }

    private void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject and body
        // are fixed text.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Claim or Report");
        intent.putExtra(Intent.EXTRA_TEXT, "My email's body");

        try {
            // If no app can handle the intent, the ActivityNotFoundException is caught and the
            // user gets a toast instead of a crash.
            startActivity(Intent.createChooser(intent, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openWaitActivity() {

        // The wait screen receives the store's website and image from storeObject.
        Intent intent = new Intent(getActivity(), WaitActivity.class);
        intent.putExtra("store_website", storeObject.getStoreWebsite());
        intent.putExtra("store_image", storeObject.getStoreImage());
        startActivity(intent);
    }


    /**
     * Each back press with ads on adds one to the shared Constant.AD_COUNT, and an interstitial is
     * shown when the count equals CO_ADS_CLICK. For example, with CO_ADS_CLICK and CO_ADS_SHOW
     * both "3", the count goes from 2 to 3, the loaded ad shows, and because 3 equals CO_ADS_SHOW
     * the count resets to 1. Returns false on every path.
     */
    @Override
    public boolean onBackPressed() {

        if (Constant.CO_ADS_SERVICES.equals("1") && Constant.CO_ADS_BACKPRESS.equals("1")) {

            Constant.AD_COUNT = Constant.AD_COUNT + 1;
            if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_CLICK)) {

                // The listener is attached at the threshold; leaving the app through the ad posts
                // device info tagged for the Google interstitial.
                mInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {}

                    @Override
                    public void onAdClicked() {
                        Log.e(TAG,"Clicked");
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                        AdClickLogs.postDeviceInfo(getActivity(),"OB_ADMOB_INTERSTITIAL");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {}
                });

                // Showing needs a finished load; if the ad is not ready, nothing shows and the
                // count keeps its value.
                if (mInterstitial != null && mInterstitial.isLoaded()) {
                    mInterstitial.show();
                    // After a show the counter resets to 1 only when it equals CO_ADS_SHOW;
                    // otherwise it keeps its current value.
                    Constant.AD_COUNT = Constant.AD_COUNT != Integer.parseInt(Constant.CO_ADS_SHOW) ? Constant.AD_COUNT : 1;
                }

            }

        } else if (Constant.CO_ADS_SERVICES.equals("2") && Constant.CO_ADS_BACKPRESS.equals("1")) {

            Constant.AD_COUNT = Constant.AD_COUNT + 1;
            if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_CLICK)) {

                // The Audience Network path mirrors the Google one, but its listener also handles
                // dismissal and errors.
                interstitialAdfb.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        Log.d(TAG, "Interstitial ad Displayed");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Log.d(TAG, "Interstitial ad Dismissed");
                        // Dismissal releases the shown ad and clears the field.
                        interstitialAdfb.destroy();
                        interstitialAdfb = null;
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.d(TAG, "Interstitial ad Error");
                        // Load or show errors are shown to the user with the library's error
                        // message.
                        Toast.makeText(getActivity(), "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d(TAG, "Interstitial ad Loaded");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicks post device info tagged for the Facebook interstitial.
                        AdClickLogs.postDeviceInfo(getActivity(), "OB_FB_INTERSTITIAL");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.d(TAG, "Interstitial ad Logging Impression");
                    }
                });

                if (interstitialAdfb != null && interstitialAdfb.isAdLoaded()) {
                    interstitialAdfb.show();
                    Constant.AD_COUNT = Constant.AD_COUNT != Integer.parseInt(Constant.CO_ADS_SHOW) ? Constant.AD_COUNT : 1;
                }

                // An invalidated ad is reloaded so that it can be shown at a later threshold.
                if (interstitialAdfb.isAdInvalidated()) {
                    interstitialAdfb.loadAd();
                    Log.e(TAG, "AdInvalidated: AD Laoded Successfully!");
                }

            }
        }

        return false;
    }

    @Override
    public void onDestroy() {

        // Releases the Audience Network ad and drops the reference to the Google one when the
        // fragment goes away.
        if (interstitialAdfb != null) {
            interstitialAdfb.destroy();
        }
        if (mInterstitial != null) {
            mInterstitial = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the action bar while this page is visible; onStop shows it again for the next
        // screen.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.hide();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.show();
    }

    /**
     * Fetches the store JSON off the main thread and applies it on the main thread.
     */
    private class getStoreView extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows only the spinner until the response arrives.
            mProgressBar.setVisibility(View.VISIBLE);
            mContentView.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the full store URL built in onCreateView.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);
            mContentView.setVisibility(View.VISIBLE);
            // An empty or missing response only shows a toast; setResult is skipped and
            // storeObject stays empty.
            if (null == result || result.length() == 0) {
                Toast.makeText(getActivity(), "no data found", Toast.LENGTH_SHORT).show();

            } else {

                try {
                    JSONObject mainJson = new JSONObject(result);
                    // Expects an array under "SHOPPING_APP". Entries with a "msg" key are skipped,
                    // and each other entry overwrites storeObject's fields, so the last one wins.
                    JSONArray jsonArray = mainJson.getJSONArray("SHOPPING_APP");

                    JSONObject objJson;
                    for (int i = 0; i < jsonArray.length(); i++) {

                        objJson = jsonArray.getJSONObject(i);
                        if (objJson.has("msg")) {
                        } else {

                            storeObject.setStoreId(objJson.getString("stor_id"));
                            storeObject.setStoreName(objJson.getString("stor_name"));
                            storeObject.setStoreDescription(objJson.getString("stor_description"));
                            storeObject.setStoreWebsite(objJson.getString("stor_website"));
                            storeObject.setStoreRating(objJson.getString("stor_rating"));
                            storeObject.setStoreTotalReviews(objJson.getString("stor_total_reviews"));
                            storeObject.setStoreTotalProducts(objJson.getString("stor_total_products"));
                            storeObject.setStoreImage(objJson.getString("stor_image"));
                            storeObject.setStoreCreatedAt(objJson.getString("stor_created_at"));

                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; setResult still runs with whatever fields
                    // were set before the failure.
                    e.printStackTrace();
                }

                setResult();
            }
        }
    }

}
