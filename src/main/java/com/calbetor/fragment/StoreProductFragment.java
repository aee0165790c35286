/*
 * Shows the products of one store in a two-column grid, fetched as JSON from a URL built from the
 * store id in the fragment arguments, and opens a product's detail screen when one is tapped.
 * onCreateView reads the arguments, preloads an interstitial ad chosen by the Constant ad
 * settings, and starts getAllRelated. That task's onPostExecute parses the reply into mListItem
 * and calls displayData to bind the adapter. Each tap passes through the static Constant.AD_COUNT
 * counter, which decides whether a Google or Facebook interstitial is shown around opening
 * ProductDetailFragment. The action bar title names the store while the screen is visible and
 * reverts when it stops.
 */
package com.calbetor.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.lannotro.usedcarsforsale.IOnBackPressed;
import com.lannotro.usedcarsforsale.MyApplication;
import com.lannotro.usedcarsforsale.R;
import com.calbetor.adapter.ProductAdapter;
import com.calbetor.item.ItemProduct;
import com.calbetor.util.AdClickLogs;
import com.calbetor.util.AudienceNetworkInitializeHelper;
import com.calbetor.util.Constant;
import com.calbetor.util.ItemOffsetDecoration;
import com.calbetor.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreProductFragment extends Fragment implements IOnBackPressed {

    private final String TAG = StoreProductFragment.class.getSimpleName();
    /**
     * Filled by getAllRelated in reply order and handed to ProductAdapter as is; a new empty list
     * is created on each onCreateView.
     */
    public ArrayList<ItemProduct> mListItem;
    public RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ProductAdapter adapter;
    private LinearLayout lyt_not_found;
    public FragmentManager fragmentManager;

    private ProgressDialog progressDialog;
    private boolean isRunning;
    /**
     * At most one Facebook interstitial is held: loadInterstitialFb destroys the previous one
     * before making another, and onInterstitialDismissed clears the field to null.
     */
    private InterstitialAd interstitialAdfb;
    /**
     * Google interstitial created in loadInterstitialAd; showInterstitialAd reloads this same
     * object rather than creating a new one.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitial;
    MyApplication MyApp;
    /**
     * Read from the fragment arguments: storeId completes the request URL and storeName the action
     * bar title. Both stay null when there are no arguments.
     */
    String storeId, storeName;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.row_recyclerview, container, false);
        MyApp = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());

        mListItem = new ArrayList<>();

        fragmentManager = getActivity().getSupportFragmentManager();

        lyt_not_found = rootView.findViewById(R.id.lyt_not_found);

        progressBar = rootView.findViewById(com.onesignal.R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);

        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // Preloads an interstitial so it may be ready by the first tap. Mode "1" loads Google and
        // mode "2" loads Facebook, each only when CO_ADS_ALL_LIST is "1". Mode "3" picks the
        // network from CO_ADS_INTERSTITIAL without checking CO_ADS_ALL_LIST. Any other mode loads
        // no ad.
        if (Constant.CO_ADS_SERVICES.equals("1")) {
            if (Constant.CO_ADS_ALL_LIST.equals("1")) {
                loadInterstitialAd();
            }
        } else if (Constant.CO_ADS_SERVICES.equals("2")) {
            if (Constant.CO_ADS_ALL_LIST.equals("1")) {
                loadInterstitialFb();
            }
        } else if (Constant.CO_ADS_SERVICES.equals("3")) {
            if (Constant.CO_ADS_INTERSTITIAL.equals("1")) {
                loadInterstitialAd();
            } else if (Constant.CO_ADS_INTERSTITIAL.equals("2")) {
                loadInterstitialFb();
            }
        }
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            storeId = bundle.getString("store_id");
            storeName = bundle.getString("store_name");
        }


        if (JsonUtils.isNetworkAvailable(getActivity())) {
            // The store id is appended directly to RELATED_PRODUCT_URL; the reply is handled on
            // the main thread in getAllRelated.onPostExecute.
            new getAllRelated().execute(Constant.RELATED_PRODUCT_URL + storeId);
        } else {
            // With no network no request is made, so the grid never gets an adapter.
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    /**
     * Builds a fresh adapter over mListItem on each call. Shows the not-found layout when the list
     * is empty, for example when every entry carried a msg key.
     */
    private void displayData() {
        adapter = new ProductAdapter(getActivity(), mListItem);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }

        // Routes a tap by the same ad settings as onCreateView. The Google path goes through
        // showInterstitialAd, which may hold back the product until the ad closes. The Facebook
        // path opens the product first and then runs facebookInterstitialAd, so the ad appears
        // over the detail screen. Unknown modes, or CO_ADS_ALL_LIST other than "1", just open the
        // product.
        adapter.setOnItemClickListener(new ProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemProduct obj, int position) {
                if (Constant.CO_ADS_SERVICES.equals("1")) {
                    if (Constant.CO_ADS_ALL_LIST.equals("1")) {
                        showInterstitialAd(view, obj, position);
                    } else {
                        openFragmment(obj);
                    }
                } else if (Constant.CO_ADS_SERVICES.equals("2")) {
                    if (Constant.CO_ADS_ALL_LIST.equals("1")) {
                        openFragmment(obj);
                        facebookInterstitialAd();
                    } else {
                        openFragmment(obj);
                    }
                } else if (Constant.CO_ADS_SERVICES.equals("3")) {
                    if (Constant.CO_ADS_ALL_LIST.equals("1")) {
                        if (Constant.CO_ADS_INTERSTITIAL.equals("1")) {
                            showInterstitialAd(view, obj, position);
                        } else if (Constant.CO_ADS_INTERSTITIAL.equals("2")) {
                            openFragmment(obj);
                            facebookInterstitialAd();
                        } else {
                            openFragmment(obj);
                        }
                    } else {
                        openFragmment(obj);
                    }
                } else {
                    openFragmment(obj);
                }
            }
        });
    }

    /**
     * Fetches the store's products off the main thread and fills mListItem; onCreateView starts
     * one instance each time.
     */
    @SuppressLint("StaticFieldLeak")
    private class getAllRelated extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread; JsonUtils.getJSONString returns the body read from the URL
            // passed to execute.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The user may have left this screen before the products arrived.
            if (getActivity() == null) {
                return;
            }
            showProgress(false);
            // A null or empty reply shows the not-found layout and skips displayData, so no
            // adapter is attached.
            if ((null == json) || (json.length() == 0)) {
                lyt_not_found.setVisibility(View.VISIBLE);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Products are in the SHOPPING_APP array; a missing key or a non-string field
                    // throws JSONException and ends parsing.
                    JSONArray jsonArray = jsonObject.getJSONArray("SHOPPING_APP");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        // Entries with a msg key are skipped and never become products.
                        if (!c.has("msg")) {
                            ItemProduct objItem = new ItemProduct();
                            objItem.setProductId(c.getString("prod_id"));
                            objItem.setProductName(c.getString("prod_name"));
                            objItem.setProductDesc(c.getString("prod_description"));
                            objItem.setProductPrice(c.getString("prod_price"));
                            objItem.setProductStatus(c.getString("prod_status"));
                            objItem.setProductCreatedAt(c.getString("prod_created_at"));
                            objItem.setProductImage(c.getString("prod_image"));

                            mListItem.add(objItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both a full parse and a JSONException, so the items added before an
                // error are still shown.
                displayData();
            }
        }
    }

    /**
     * Loading hides the grid and the not-found layout. Finishing shows the grid but leaves
     * lyt_not_found untouched, so onPostExecute and displayData decide it.
     */
    private void showProgress(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //============================ ADMOB INTERSTITIAL AD ============================
    private void loadInterstitialAd() {
        // The object is created once here; later ads come from loadAd calls on it in
        // showInterstitialAd.
        mInterstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
        mInterstitial.setAdUnitId(getActivity().getResources().getString(R.string.admob_interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequest);
    }

    //============================ FACEBOOK INTERSTITIAL AD ============================
    private void loadInterstitialFb() {
        // The Audience Network helper is initialized before the ad object is made, on every call.
        AudienceNetworkInitializeHelper.initialize(getActivity());

        // The earlier ad is destroyed first so it is released before the field is replaced.
        if (interstitialAdfb != null) {
            interstitialAdfb.destroy();
            interstitialAdfb = null;
        }
        interstitialAdfb = new InterstitialAd(getActivity(), getActivity().getResources().getString(R.string.facebook_interstitial_unit_id));
        // load the ad
        interstitialAdfb.loadAd();
    }

    //============================ ADMOB INTERSTITIAL AD ============================
    private void showInterstitialAd(final View view, final ItemProduct obj, int position) {
        // Constant.AD_COUNT is static, so taps on other screens count too. Example with
        // CO_ADS_CLICK "3" and CO_ADS_SHOW "4": the tap that raises it to 3 tries to show the ad.
        // The next tap raises it to 4 and opens the product, and the check at the end resets it to
        // 1 and requests a new ad. Integer.parseInt throws NumberFormatException if either setting
        // is not a number.
        Constant.AD_COUNT++;
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_CLICK)) {
            // The product opens from the listener when the ad closes, so the detail screen
            // appears after the interstitial rather than underneath it.
            mInterstitial.setAdListener(new AdListener() {
                public void onAdClosed() {
                    openFragmment(obj);
                }

                // A load failure reported while this listener is set also opens the product.
                public void onAdFailedToLoad(int errorCode) {
                    openFragmment(obj);
                }

                public void onAdClicked() {
                    Log.e(TAG, "Clicked");
                }

                // Posts device info when a tap on the ad takes the user out of the app.
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    AdClickLogs.postDeviceInfo(getActivity(), "ADMOB_INTERSTITIAL");
                }
            });

            if (mInterstitial != null && mInterstitial.isLoaded()) {
                mInterstitial.show();
                // Resets the counter to 1 when the show count is reached on the same tap that
                // shows the ad.
                Constant.AD_COUNT = Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW) ? 1 : Constant.AD_COUNT;
            } else {
                // No loaded ad, so the product opens at once and the click is not lost. The
                // listener is dropped, so that a later load failure does not open it again.
                mInterstitial.setAdListener(new AdListener() {});
                openFragmment(obj);
            }
        } else {
            openFragmment(obj);
        }

        // Runs after every tap, shown or not, so the reset and the new ad request happen on
        // whichever tap brings the counter to CO_ADS_SHOW.
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW)) {
            Constant.AD_COUNT = 1;
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitial.loadAd(adRequest);
        }
    }


    //============================ FACEBOOK INTERSTITIAL AD ============================
    private void facebookInterstitialAd() {
        // The wait dialog is configured on each call, before it may be shown.
        loaderDialog();

        // A new listener is set on every tap and replaces the previous one.
        interstitialAdfb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d(TAG, "Interstitial ad Displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d(TAG, "Interstitial ad Dismissed");
                progressDialog.dismiss();
                // A dismissed ad is destroyed and the field cleared; only loadInterstitialFb
                // creates a new one.
                interstitialAdfb.destroy();
                interstitialAdfb = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Any ad error closes the wait dialog and shows the SDK's error message in a
                // toast.
                progressDialog.dismiss();
                Log.d(TAG, "Interstitial ad Error");
                Toast.makeText(getActivity(), "Error: " + adError.getErrorMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Interstitial ad Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Posts device info for each ad click.
                AdClickLogs.postDeviceInfo(getActivity(), "FB_INTERSTITIAL");

                Log.d(TAG, "Interstitial ad Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Interstitial ad Logging Impression");
            }
        });

        // Shares the static counter with the Google path. Example with CO_ADS_CLICK and
        // CO_ADS_SHOW both "3": the tap that raises it to 3 schedules the delayed show. The check
        // below then resets it to 1 before the runnable runs, so the ternary inside leaves it at
        // 1.
        Constant.AD_COUNT++;
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_CLICK)) {
            // The dialog is not cancelable, set in loaderDialog. The delayed check dismisses it
            // after three seconds, and shows the ad if it is loaded by then.
            progressDialog.show();

            //Delay Show Facebook Ad
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                    // Shows the ad only if it still exists and finished loading within the delay;
                    // otherwise the tap passes with no ad.
                    if (interstitialAdfb != null && interstitialAdfb.isAdLoaded()) {
                        interstitialAdfb.show();
                        Constant.AD_COUNT = Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW) ? 1 : Constant.AD_COUNT;
                    }

                    // An invalidated ad is reloaded so a later tap can use it.
                    if (interstitialAdfb.isAdInvalidated()) {
                        interstitialAdfb.loadAd();
                        Log.e(TAG, "AdInvalidated: AD Laoded Successfully!");
                    }

                }
            }, 3000);
        }
        // Runs at once, before the delayed runnable.
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW)) {
            Constant.AD_COUNT = 1;
        }

    }

    /**
     * The dialog cannot be cancelled by the user, so only the delayed runnable, the ad listener or
     * onDestroy closes it.
     */
    private void loaderDialog() {
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
    }

    /**
     * Passes the product's id and name to ProductDetailFragment, replaces the content of
     * R.id.Container, and adds the change to the back stack so Back returns to this grid.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, which can happen when an ad close callback calls this.
     */
    private void openFragmment(ItemProduct obj) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("prod_id", obj.getProductId());
        bundle.putString("prod_name", obj.getProductName());
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.Container, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Releases the Facebook ad, drops the Google ad reference and dismisses the dialog so it
        // does not outlive the fragment.
        if (interstitialAdfb != null) {
            interstitialAdfb.destroy();
        }
        if (mInterstitial != null) {
            mInterstitial = null;
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Names the store in the title while the screen is visible; onStop puts the default title
        // back.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Top Products of "+storeName);
    }

    @Override
    public void onStop() {
        // Restores the app's default title once this screen is no longer visible.
        super.onStop();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.default_title));
    }

    @Override
    public boolean onBackPressed() {
        // Returns false in every case; this fragment keeps no back-navigation state of its own.
        return false;
    }
}
