/*
 * Shows a paged, pull-to-refresh list of reviews fetched as JSON and, on a tap, opens the reviewed
 * store, sometimes after an interstitial ad. onCreateView sets up the RecyclerView and adapter,
 * preloads an AdMob or Audience Network interstitial according to the Constant ad settings, and
 * requests page 1. requestAction checks connectivity and starts getAll. getAll's onPostExecute
 * parses the SHOPPING_APP object into mListItem and hands it to displayData. The total_records
 * value from the response decides whether the adapter's load-more callback asks for another page.
 * Taps go through showInterstitialAd or facebookInterstitialAd, which share the click counter
 * Constant.AD_COUNT, and end in openFragmment swapping in StoreViewFragment.
 */
package com.calbetor.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.lannotro.usedcarsforsale.IOnBackPressed;
import com.lannotro.usedcarsforsale.MyApplication;
import com.lannotro.usedcarsforsale.R;
import com.calbetor.adapter.AllReviewAdapter;
import com.calbetor.item.ItemReviewList;
import com.calbetor.util.AdClickLogs;
import com.calbetor.util.AudienceNetworkInitializeHelper;
import com.calbetor.util.Constant;
import com.calbetor.util.ItemOffsetDecoration;
import com.calbetor.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllReviewsFragment extends Fragment implements IOnBackPressed {

    /**
     * Backing list handed to the adapter in onCreateView, where it is cleared first so a recreated
     * view does not start with rows from before.
     */
    public ArrayList<ItemReviewList> allList = new ArrayList<>();
    /**
     * Rows of the latest response only, not the whole list; displayData hands them to the adapter
     * to append.
     */
    public ArrayList<ItemReviewList> mListItem;
    public FragmentManager fragmentManager;
    public RecyclerView recyclerView;
    private AllReviewAdapter adapter;
    private LinearLayout lyt_not_found;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Server total_records count; paging continues only while it exceeds the adapter's item count.
     * It is set to 0 when there is no network, the response is empty or the status is not ok,
     * which stops paging until a refresh fetches page 1 again.
     */
    private int totalRecords = 0;
    /**
     * Never changed here, so both the first load and every pull-to-refresh request page 1; numbers
     * for later pages come from the adapter's load-more callback.
     */
    private int current_page = 1;
    private com.google.android.gms.ads.InterstitialAd mInterstitial;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAdfb;
    private final String TAG = AllReviewsFragment.class.getSimpleName();
    MyApplication MyApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.row_recyclerview, container, false);

        MyApp = MyApplication.getInstance();
        progressDialog = new ProgressDialog(getActivity());
        fragmentManager = getActivity().getSupportFragmentManager();
        lyt_not_found = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(com.onesignal.R.id.progressBar);
        swipe_refresh = rootView.findViewById(R.id.swipe_refresh_layout_home);
        swipe_refresh.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);

        recyclerView = rootView.findViewById(R.id.vertical_courses_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        allList.clear();
        adapter = new AllReviewAdapter(getActivity(), recyclerView, allList);
        recyclerView.setAdapter(adapter);

        // Preloads an interstitial before the first tap. Services 1 and 2 preload only when
        // CO_ADS_ALL_LIST is 1; service 3 picks AdMob or Audience Network by CO_ADS_INTERSTITIAL
        // without checking CO_ADS_ALL_LIST. Any other value loads nothing.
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

        // Every branch ends in openFragmment. Only the AdMob path can hold navigation until the ad
        // closes; the Audience Network path opens the store first and runs the ad logic on top of
        // it. Unknown CO_ADS_SERVICES values open the store directly.
        adapter.setOnItemClickListener(new AllReviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ItemReviewList obj, int position) {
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

        adapter.setOnLoadMoreListener(new AllReviewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int current_page) {
                // The parameter hides the field current_page. Example: total_records 45, 20 items
                // and page 1 give a request for page 2; once the count reaches 45, or the page is
                // 0, the adapter's loading state is simply ended.
                if (totalRecords > adapter.getItemCount() && current_page != 0) {
                    int next_page = current_page + 1;
                    requestAction(next_page);
                } else {
                    adapter.setLoaded();
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter's data is reset before page 1 is fetched again, so refreshed rows
                // are not appended to the old ones.
                adapter.resetListData();
                requestAction(current_page);
            }
        });

        // Initial load of page 1; its rows arrive later through getAll.
        requestAction(current_page);

        return rootView;
    }

    private void requestAction(final int page_no) {
        // Page 1 uses the pull-to-refresh spinner; later pages put the adapter in its loading
        // state instead.
        if (page_no == 1) {
            swipeProgress(true);
        } else {
            adapter.setLoading();
        }
        // The request is posted about 100 ms later on the main thread. With no network a toast is
        // shown, the spinner or footer that was turned on ends, and paging stops until a refresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (JsonUtils.isNetworkAvailable(getActivity())) {
                    // The page number is appended with "&", so ALL_REVIEWS_URL must already carry
                    // a query string for the URL to be well formed.
                    new getAll().execute(Constant.ALL_REVIEWS_URL + "&page=" + page_no);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
                    totalRecords = 0;
                    swipeProgress(false);
                    adapter.setLoaded();
                }
            }
        }, 100);
    }

    /**
     * Appends the fetched rows and then checks the adapter's total count. A later page with no
     * rows therefore keeps an already filled list on screen; only a list that is still empty swaps
     * the swipe layout for the not-found layout.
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
     * Turning the spinner on is posted to the view's message queue so it applies on a later pass,
     * for example when called from onCreateView before layout; turning it off applies at once.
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
     * This task fetches one page of reviews and appends it to the adapter. mListItem is a field,
     * so it is replaced on the main thread by each fetch's result before the JSON is parsed.
     */
    private class getAll extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs for every page, so the swipe spinner also shows while a later page loads;
            // onPostExecute turns it off again.
            swipeProgress(true);
        }

        @Override
        protected String doInBackground(String... params) {
            // params comes from the execute() call: params[0] is the url.
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A fresh list for each fetch, so rows from an earlier page are never passed to the
            // adapter twice.
            mListItem = new ArrayList<>();
            swipeProgress(false);
            // An empty or null response, as from a failed request, ends the footer loader and
            // stops paging until a refresh. The "not found" layout shows only when no review is
            // listed; the swipe layout stays visible behind it.
            if (null == result || result.length() == 0) {
                totalRecords = 0;
                adapter.setLoaded();
                lyt_not_found.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            } else {
                try {
                    JSONObject mainJson = new JSONObject(result);
                    JSONObject jsonObject = mainJson.getJSONObject("SHOPPING_APP");
                    // Only status ok carries data. total_records updates the paging limit, and
                    // each element of store becomes one ItemReviewList. getString throws
                    // JSONException if any of the nine keys is missing.
                    if (jsonObject.getString("status").equals("ok")) {
                        totalRecords = jsonObject.getInt("total_records");
                        JSONArray dataArray = jsonObject.getJSONArray("store");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            ItemReviewList objItem = new ItemReviewList();
                            objItem.setReviId(obj.getString("revi_id"));
                            objItem.setReviStoreId(obj.getString("revi_store_id"));
                            objItem.setReviUserId(obj.getString("revi_user_id"));
                            objItem.setReviUserName(obj.getString("revi_user_name"));
                            objItem.setReviStoreName(obj.getString("revi_store_name"));
                            objItem.setReviDetail(obj.getString("revi_detail"));
                            objItem.setReviRating(obj.getString("revi_star"));
                            objItem.setUserImage(obj.getString("user_image"));
                            objItem.setReviCreatedAt(obj.getString("revi_created_at"));
                            mListItem.add(objItem);
                        }
                    } else {
                        // Any other status adds a single null entry, stops paging and logs the
                        // server's message.
                        mListItem.add(null);
                        totalRecords = 0;
                        Log.e(TAG, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after success and after a JSONException alike. Rows parsed before a
                // malformed element are still shown, and a failure in the outer object passes an
                // empty batch.
                displayData();
            }
        }
    }

    /**
     * Replaces any earlier AdMob interstitial and starts loading at once; showInterstitialAd
     * checks isLoaded before showing.
     */
    private void loadInterstitialAd() {
        mInterstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
        mInterstitial.setAdUnitId(getActivity().getResources().getString(R.string.admob_interstitial_id));
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private void loadInterstitialFb() {
        AudienceNetworkInitializeHelper.initialize(getActivity());
        // The previous Audience Network ad is destroyed before a new one is created, so only one
        // instance is held at a time.
        if (interstitialAdfb != null) {
            interstitialAdfb.destroy();
            interstitialAdfb = null;
        }

        // Instantiate an InterstitialAd object.
        interstitialAdfb = new InterstitialAd(getActivity(), getActivity().getResources().getString(R.string.facebook_interstitial_unit_id));
        interstitialAdfb.loadAd();
    }

    /**
     * Counts the tap in Constant.AD_COUNT and shows the ad when the count equals CO_ADS_CLICK.
     * CO_ADS_CLICK and CO_ADS_SHOW must parse as integers, or Integer.parseInt throws
     * NumberFormatException. Example with click 2 and show 4: the count goes from 1 to 2 and the
     * ad shows. Taps 3 and 4 open the store directly, and at 4 the block below resets the count to
     * 1 and loads a new ad, so the cycle repeats.
     */
    private void showInterstitialAd(View view, final ItemReviewList obj, final int position) {
        Constant.AD_COUNT++;
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_CLICK)) {
            // The listener is attached before isLoaded is checked. When the ad is shown,
            // navigation waits for onAdClosed. Without a loaded ad the store opens at once and the
            // listener is dropped, so that a later load failure does not open it again.
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openFragmment(obj);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    openFragmment(obj);
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                    Log.e(TAG, "Clicked");
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    super.onAdLeftApplication();
                    AdClickLogs.postDeviceInfo(getActivity(), "ADMOB_INTERSTITIAL");
                }
            });

            if (mInterstitial != null && mInterstitial.isLoaded()) {
                // showing ad
                mInterstitial.show();

                // Resets right after a show only when CO_ADS_CLICK equals CO_ADS_SHOW; the check
                // below then sees 1 and requests no new ad.
                Constant.AD_COUNT = (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW)) ? 1 :
                        Constant.AD_COUNT;
            } else {
                mInterstitial.setAdListener(new AdListener() {});
                openFragmment(obj);
            }
        } else {
            openFragmment(obj);
        }

        // Reached after every tap. When the count reaches CO_ADS_SHOW, the cycle restarts at 1 and
        // a fresh AdMob ad is requested for the next showing.
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW)) {
            Constant.AD_COUNT = 1;
            mInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Called right after openFragmment, so the store is already on screen when the dialog and ad
     * appear. The listener is set again on each call. interstitialAdfb must be non-null here, and
     * a dismissed ad is destroyed and set to null by the listener below.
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
                // Cleanup the Interstitial ad
                interstitialAdfb.destroy();
                interstitialAdfb = null;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                progressDialog.dismiss();
                // Ad error callback
                Log.d(TAG, "Interstitial ad Error");
                Toast.makeText(getActivity(),
                        "Error: " + adError.getErrorMessage(),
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
                Log.d(TAG, "Interstitial ad Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad Logging Impression");
            }
        });

        Constant.AD_COUNT++;
        // Uses the same counter and CO_ADS_CLICK threshold as the AdMob path. At the threshold a
        // non-cancelable dialog is shown for 3000 ms before the loaded check, so an ad still
        // loading has those 3 seconds to finish.
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_CLICK)) {
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if (interstitialAdfb != null && interstitialAdfb.isAdLoaded()) {
                        interstitialAdfb.show();

                        Constant.AD_COUNT = (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW)) ? 1 :
                                Constant.AD_COUNT;
                    }

                    // An ad the SDK reports as invalidated is loaded again for a later threshold;
                    // this is the only place in this method that requests a new Audience Network
                    // ad.
                    if (interstitialAdfb.isAdInvalidated()) {
                        interstitialAdfb.loadAd();
                        Log.e(TAG, "AdInvalidated: AD Laoded Successfully!");
                    }
                }
            }, 3000);
        }

        // Wraps the counter back to 1 at CO_ADS_SHOW without requesting an ad, unlike the AdMob
        // path.
        if (Constant.AD_COUNT == Integer.parseInt(Constant.CO_ADS_SHOW)) {
            Constant.AD_COUNT = 1;
        }
    }

    /**
     * Opens the reviewed store, not the review. StoreViewFragment receives store_id and store_name
     * and replaces the Container view with a back-stack entry, so Back returns to this list.
     * commitAllowingStateLoss lets the commit go ahead even when an ad callback arrives after the
     * activity's state was saved.
     */
    private void openFragmment(ItemReviewList obj) {
        Log.e(TAG, "Store ID: " + obj.getReviStoreId() + "Store Name: " + obj.getReviStoreName());
        Fragment fragment = new StoreViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("store_id", obj.getReviStoreId());
        bundle.putString("store_name", obj.getReviStoreName());
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.Container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Only configures the shared progressDialog; setCancelable(false) keeps Back from closing it,
     * and facebookInterstitialAd shows and dismisses it.
     */
    private void loaderDialog() {
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
    }

    /**
     * Releases the Audience Network ad and drops the AdMob reference. The dialog is dismissed so
     * none stays on screen after the fragment is gone.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Always returns true and does no other work.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

}
