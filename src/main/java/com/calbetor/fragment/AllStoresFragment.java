/*
 * Shows a paged list of stores loaded from a JSON endpoint, with swipe-to-refresh and load-more,
 * and opens a store detail screen when a row is tapped, sometimes after an interstitial ad.
 * onCreateView sets up the views, adapter and listeners, then calls requestAction for page 1.
 * requestAction waits 100 ms and runs the getAll AsyncTask, whose onPostExecute parses the
 * response, updates totalRecords and passes the batch to displayData. The Constant.CO_ADS_*
 * strings decide which ad network loads and whether a tap shows an ad, and the static
 * Constant.AD_COUNT, shared by both show paths, paces how often ads appear.
 */
package com.calbetor.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.lannotro.usedcarsforsale.IOnBackPressed;
import com.lannotro.usedcarsforsale.MyApplication;
import com.lannotro.usedcarsforsale.R;
import com.calbetor.adapter.AllStoreAdapter;
import com.calbetor.item.ItemStore;
import com.calbetor.util.AdClickLogs;
import com.calbetor.util.AudienceNetworkInitializeHelper;
import com.calbetor.util.Constant;
import com.calbetor.util.ItemOffsetDecoration;
import com.calbetor.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllStoresFragment extends Fragment implements IOnBackPressed {

    /**
     * Holds the activity's support fragment manager, which openFragmment uses to replace the
     * R.id.Container view with the store screen.
     */
    public FragmentManager fragmentManager;
    /**
     * Holds the batch from the latest response only; onPostExecute replaces it on every fetch, and
     * displayData appends it to the adapter.
     */
    public ArrayList<ItemStore> mListItem;
    private ProgressDialog progressDialog;
    private LinearLayout lyt_not_found;

    MyApplication MyApp;

    private AllStoreAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Backing list given to the adapter; onCreateView empties it before building the adapter, so a
     * recreated view starts with no rows.
     */
    public ArrayList<ItemStore> allList = new ArrayList<>();
    /**
     * Total sent by the server. Load-more stops once the adapter holds this many items; it is set
     * to 0 when the server reports a non-ok status or a load fails, until a refresh loads page 1.
     */
    private int totalRecords = 0;
    /**
     * Never changed in this class, so initial loads and refreshes always request page 1; later
     * page numbers come from the adapter through onLoadMore.
     */
    private int current_page = 1;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Only one of the two interstitial fields is created, chosen by the ad settings in
     * onCreateView; the other stays null.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitial;
    private com.facebook.ads.InterstitialAd interstitialAdfb;
    private final String TAG = AllStoresFragment.class.getSimpleName();

    public AllStoresFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.row_recyclerview, container, false);

        MyApp = MyApplication.getInstance();
        // This one dialog is configured by loaderDialog, shown during the Facebook ad wait and
        // dismissed in onDestroy.
        progressDialog = new ProgressDialog(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
        lyt_not_found = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(com.onesignal.R.id.progressBar);
        swipe_refresh = rootView.findViewById(R.id.swipe_refresh_layout_home);
        swipe_refresh.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Tells RecyclerView that adapter changes do not change the RecyclerView's own size, so it
        // can skip a full relayout when rows are inserted.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        // The fragment outlives its view on the back stack; the list is loaded again from page 1.
        allList.clear();
        adapter = new AllStoreAdapter(getActivity(), recyclerView, allList);
        recyclerView.setAdapter(adapter);

        // CO_ADS_SERVICES "1" loads the Google interstitial and "2" the Facebook one, each only
        // when CO_ADS_ALL_LIST is "1". "3" picks one by CO_ADS_INTERSTITIAL, whatever
        // CO_ADS_ALL_LIST is. Any other value loads no ad.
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

        // Each ad branch here needs CO_ADS_ALL_LIST "1", even for service "3", whose ad was loaded
        // without that check. In the Facebook branches the store screen opens first and the ad
        // wait starts after it. Every other combination just opens the store.
        adapter.setOnItemClickListener(new AllStoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final ItemStore obj, int position) {
                if (Constant.CO_ADS_SERVICES.equals("1") && Constant.CO_ADS_ALL_LIST.equals("1")) {
                    showInterstitialAd(view, obj, position);
                } else if (Constant.CO_ADS_SERVICES.equals("2") && Constant.CO_ADS_ALL_LIST.equals("1")) {
                    openFragmment(obj);
                    facebookInterstitialAd();
                } else if (Constant.CO_ADS_SERVICES.equals("3") && Constant.CO_ADS_ALL_LIST.equals("1")) {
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
            }
        });

        adapter.setOnLoadMoreListener(new AllStoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Example: totalRecords 45, adapter holding 20 items and currentPage 1 requests
                // page 2. Once the count reaches 45, or currentPage is 0, setLoaded ends the
                // loading state and nothing more is fetched.
                if (totalRecords > adapter.getItemCount() && currentPage != 0) {
                    int nextPage = currentPage + 1;
                    requestAction(nextPage);
                } else {
                    adapter.setLoaded();
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh drops all rows and reloads page 1, so paging starts over from the
                // first page.
                adapter.resetListData();
                requestAction(current_page);
            }
        });

        requestAction(current_page);

        return rootView;
    }

    private void requestAction(final int page_no) {
        // Page 1 shows the swipe spinner; later pages show the adapter's loading row instead, so
        // the spinner does not cover the list while scrolling.
        if (page_no == 1) {
            swipeProgress(true);
        } else {
            adapter.setLoading();
        }

        // The fetch starts 100 ms after the progress state is set. Without a network a toast is
        // shown, the progress ends and paging stops until a refresh.
        new android.os.Handler().postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     if (JsonUtils.isNetworkAvailable(getActivity())) {
                                                         // The page number is added with "&", so
                                                         // ALL_STORES_URL is expected to already contain a
                                                         // query string. For example, page 3 requests
                                                         // ALL_STORES_URL + "&page=3".
                                                         new getAll().execute(Constant.ALL_STORES_URL + "&page=" + page_no);
                                                     } else {
                                                         Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                                                         totalRecords = 0;
                                                         swipeProgress(false);
                                                         adapter.setLoaded();
                                                     }
                                                 }
                                             }
                , 100);
    }

    /**
     * The empty view depends on the adapter's total count, not on the batch. An empty later page
     * therefore leaves the existing list visible, and only an empty adapter hides the swipe
     * layout.
     */
    private void displayData() {
        adapter.insertData(mListItem);
        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
            swipe_refresh.setVisibility(View.GONE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
            swipe_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the response body off the main thread and parses and displays it on the main
     * thread. One instance runs per requested page.
     */
    private class getAll extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The swipe spinner is shown for every fetch, so it also appears for later pages
            // alongside the adapter's loading row.
            swipeProgress(true);
        }

        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The previous page's items are dropped on the main thread, so a fetch running
            // meanwhile cannot swap the list during parsing; displayData inserts only this batch.
            mListItem = new ArrayList<>();
            swipeProgress(false);
            // An empty or null body, as from a failed request, ends the loading row and stops
            // paging until a refresh; "not found" shows only when no store is listed.
            if ((null == result || result.length() == 0)) {
                totalRecords = 0;
                adapter.setLoaded();
                lyt_not_found.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONObject objJson = mainJson.getJSONObject("SHOPPING_APP");
                    // Logs the status of every response at error level, before it is compared.
                    Log.e(TAG, "DATA: " + objJson.getString("status"));
                    // Only the status "ok" reads total_records and the store array. Each entry
                    // must carry all seven stor_* keys, or getString throws and the loop stops at
                    // that entry.
                    if (objJson.getString("status").equals("ok")) {
                        totalRecords = objJson.getInt("total_records");
                        JSONArray jsonArray = objJson.getJSONArray("store");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            ItemStore objItem = new ItemStore();
                            objItem.setStoreId(c.getString("stor_id"));
                            objItem.setStoreName(c.getString("stor_name"));
                            objItem.setStoreDescription(c.getString("stor_description"));
                            objItem.setStoreRating(c.getString("stor_rating"));
                            objItem.setStoreTotalReviews(c.getString("stor_total_reviews"));
                            objItem.setStoreCreatedAt(c.getString("stor_created_at"));
                            objItem.setStoreImage(c.getString("stor_image"));

                            mListItem.add(objItem);
                        }
                    } else {
                        mListItem.add(null);
                        totalRecords = 0;
                        Log.e(TAG, objJson.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for every non-empty body, whether parsing succeeded, failed or returned a
                // non-ok status.
                displayData();
            }
        }
    }

    /**
     * Hiding takes effect at once. Showing is posted to the swipe layout, so it runs after the
     * current main-thread work, such as onCreateView, has finished.
     */
    private void swipeProgress(final boolean show) {
        if (!show) {
            swipe_refresh.setRefreshing(show);
            return;
        }
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

    /**
     * Each call creates a new Google interstitial with the unit id from resources and starts
     * loading it. showInterstitialAd later shows this instance and loads it again.
     */
    private void loadInterstitialAd() {

        // Create the InterstitialAd and set the adUnitId.
        mInterstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());

        mInterstitial.setAdUnitId(getActivity().getResources().getString(R.string.admob_interstitial_id));

        AdRequest adsRequest = new AdRequest.Builder()
                .build();

        mInterstitial.loadAd(adsRequest);
    }

    /**
     * Initializes Audience Network, destroys any earlier Facebook interstitial so only one
     * instance is held, then creates and loads a new one with the resource unit id.
     */
    private void loadInterstitialFb() {

        AudienceNetworkInitializeHelper.initialize(getActivity());

        if (interstitialAdfb != null) {
            interstitialAdfb.destroy();
            interstitialAdfb = null;
        }

        interstitialAdfb = new com.facebook.ads.InterstitialAd(getActivity(), getActivity().getResources().getString(R.string.facebook_interstitial_unit_id));

        // load the ad
        interstitialAdfb.loadAd();
    }

    /**
     * Example with CO_ADS_CLICK "3" and CO_ADS_SHOW "5", starting from AD_COUNT 2. One tap makes
     * it 3, which shows the ad if it is loaded. Taps 4 and 5 open the store directly, and at 5 the
     * count goes back to 1 and a new ad is requested. Integer.parseInt throws
     * NumberFormatException if either setting is not a number.
     */
    private void showInterstitialAd(View view, final ItemStore obj, int position) {

        Constant.AD_COUNT = Constant.AD_COUNT + 1;

        // Show the ad only on the configured click count
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_CLICK)) {
            // The listener is set before the loaded check so that closing the ad opens the store.
            // The store must not also be opened when the ad is shown. Without a loaded ad the
            // store opens at once and the listener is dropped, so that a later load failure does
            // not open it again.
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openFragmment(obj);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    openFragmment(obj);
                }

                @Override
                public void onAdClicked() {
                    Log.e(TAG, "Clicked");
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    AdClickLogs.postDeviceInfo(getActivity(), "ADMOB_INTERSTITIAL");
                }
            });

            if (mInterstitial == null || !mInterstitial.isLoaded()) {
                mInterstitial.setAdListener(new AdListener() {});
                openFragmment(obj);
            } else {
                mInterstitial.show();
                Constant.AD_COUNT = Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW) ? 1 : Constant.AD_COUNT;
            }
        } else {
            openFragmment(obj);
        }

        // After a full cycle the counter restarts at 1, and the same mInterstitial is loaded again
        // for the next cycle.
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW)) {
            Constant.AD_COUNT = 1;
            AdRequest adsRequest = new AdRequest.Builder().build();
            mInterstitial.loadAd(adsRequest);
        }
    }

    /**
     * Runs after openFragmment has already been called, so the ad, if shown, appears over the
     * store screen. A new listener replaces the previous one on every call.
     */
    private void facebookInterstitialAd() {

        loaderDialog();

        interstitialAdfb.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "Interstitial ad Displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad Dismissed");
                progressDialog.dismiss();

                interstitialAdfb.destroy();
                interstitialAdfb = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                progressDialog.dismiss();
                Log.d(TAG, "Interstitial ad Error");
                // The ad error message from the SDK appears as a long toast. The store screen has
                // already been opened by the caller, so nothing else needs to happen here.
                Toast.makeText(getActivity(), "Error: " + adError.getErrorMessage(),
                        Toast.LENGTH_LONG).show();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                AdClickLogs.postDeviceInfo(getActivity(), "FB_INTERSTITIAL");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad Logging Impression");
            }
        });

        // Counts taps the same way as showInterstitialAd, but the ad is not reloaded on the show
        // count. A new load happens only when the timer finds the ad invalidated.
        Constant.AD_COUNT = Constant.AD_COUNT + 1;

        // Show the ad only on the configured click count
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_CLICK)) {

            // A blocking dialog covers the 3 s wait. Then the dialog is dismissed, and the ad is
            // shown if it is loaded by then.
            progressDialog.show();

            new android.os.Handler().postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         progressDialog.dismiss();
                                                         if (interstitialAdfb == null || !interstitialAdfb.isAdLoaded()) {
                                                         } else {
                                                             interstitialAdfb.show();

                                                             // If the show happens on the same count as
                                                             // CO_ADS_SHOW, the counter restarts at 1 here, as in
                                                             // the Google path.
                                                             Constant.AD_COUNT = Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW) ? 1 : Constant.AD_COUNT;
                                                         }

                                                         // Checked on every timer run, whether or not the ad
                                                         // was shown, so an expired ad is requested again for
                                                         // a later tap.
                                                         if (interstitialAdfb.isAdInvalidated()) {
                                                             interstitialAdfb.loadAd();
                                                             Log.e(TAG, "AdInvalidated: AD Laoded Successfully!");
                                                         }
                                                     }
                                                 }
                    , 3000);
        }

        // Restarts the cycle at 1 without requesting a new Facebook ad.
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW)) {
            Constant.AD_COUNT = 1;
        }
    }

    /**
     * Only sets the title and message and makes the dialog impossible to cancel by the user; the 3
     * s wait in facebookInterstitialAd shows and dismisses it.
     */
    private void loaderDialog() {
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
    }

    /**
     * Releases the Facebook ad, drops the Google ad reference and closes the dialog before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        if (interstitialAdfb != null) {
            interstitialAdfb.destroy();
        }

        if (mInterstitial != null) {
            mInterstitial = null;
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Passes the store's id and name to StoreViewFragment under "store_id" and "store_name". The
     * back stack entry makes Back return to this list. commitAllowingStateLoss does not throw if
     * the activity has already saved its state, as can happen when an ad callback opens the store.
     */
    private void openFragmment(ItemStore obj) {
        Fragment fragment = new StoreViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("store_id", obj.getStoreId());
        bundle.putString("store_name", obj.getStoreName());
        fragment.setArguments(bundle);

        fragmentManager.beginTransaction()
                .replace(R.id.Container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true for every back press and does nothing else here.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
