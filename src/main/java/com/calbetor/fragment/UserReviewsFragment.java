/*
 * Lists the reviews written by the signed-in user. onCreateView sets up a vertical RecyclerView
 * and starts getUserReviews with the user's id. The task toggles the spinner through showProgress,
 * appends each parsed review to mListItem and then calls displayData, which attaches a new adapter
 * and shows the not-found layout when the list is empty. The action bar title names the user while
 * the screen is resumed and is restored to the default on stop.
 */
package com.calbetor.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.IOnBackPressed;
import com.lannotro.usedcarsforsale.MyApplication;
import com.lannotro.usedcarsforsale.R;
import com.calbetor.adapter.UserReviewAdapter;
import com.calbetor.item.ItemReviewList;
import com.calbetor.util.Constant;
import com.calbetor.util.ItemOffsetDecoration;
import com.calbetor.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserReviewsFragment extends Fragment implements IOnBackPressed {

    public static final String TAG = "RelatedReviewFragment";
    public RecyclerView recyclerView;
    /**
     * Filled by getUserReviews and handed to a new adapter in displayData; it is recreated in each
     * onCreateView, so a new view starts empty.
     */
    ArrayList<ItemReviewList> mListItem;
    UserReviewAdapter adapter;
    private LinearLayout lyt_not_found;
    private ProgressBar progressBar;
    MyApplication MyApp;

    public UserReviewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.row_recyclerview_review, container, false);
        mListItem = new ArrayList<>();

        MyApp = MyApplication.getInstance();
        lyt_not_found = rootView.findViewById(R.id.lyt_not_found);
        progressBar = rootView.findViewById(com.onesignal.R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        RecyclerView.ItemDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);

        // Without an activity or a network the task never starts, so the list stays empty and the
        // not-found layout stays as inflated.
        if (getActivity() != null) {

            if (JsonUtils.isNetworkAvailable(getActivity())) {
                // The URL is USER_REVIEWS with the id from MyApplication.getUserId_2 appended.
                new getUserReviews().execute(Constant.USER_REVIEWS + MyApp.getUserId_2());
            } else {
                Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
            }
        }


        return rootView;
    }

    /**
     * Builds a fresh adapter over the current list; zero items, for example when every entry
     * carried "msg", shows the not-found layout.
     */
    private void displayData() {
        adapter = new UserReviewAdapter(getActivity(), mListItem);
        recyclerView.setAdapter(adapter);

        if (adapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }

    }

    /**
     * At the start it hides both the list and the empty view; at the end it shows the list but
     * leaves the empty view for onPostExecute and displayData to decide.
     */
    private void showProgress(boolean requestStart) {
        if (requestStart) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            lyt_not_found.setVisibility(View.GONE);

        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, a stored name "anna" gives the title "Reviews by " followed by ucFirst's
        // result; onStop puts the default title back.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("Reviews by "+MyApp.ucFirst(MyApp.getUserName()));
    }

    @Override
    public void onStop() {
        super.onStop();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getString(R.string.default_title));
    }


    private class getUserReviews extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            showProgress(false);

            // An empty response shows the not-found layout and skips displayData, so no adapter is
            // set.
            if (null == result || result.length() == 0) {

                lyt_not_found.setVisibility(View.VISIBLE);
            } else {

                try {
                    JSONObject mainJsonObj = new JSONObject(result);
                    Log.e(TAG, "DATA: " + mainJsonObj);
                    // Entries under "SHOPPING_APP" with a "msg" key are skipped; each other entry
                    // becomes one ItemReviewList appended in response order.
                    JSONArray jsonArray = mainJsonObj.getJSONArray("SHOPPING_APP");

                    JSONObject objJson;
                    for (int i = 0; i < jsonArray.length(); i++) {

                        objJson = jsonArray.getJSONObject(i);
                        if (objJson.has("msg")) {
                        } else {

                            ItemReviewList objItem = new ItemReviewList();
                            objItem.setReviId(objJson.getString("revi_id"));
                            objItem.setReviStoreId(objJson.getString("revi_store_id"));
                            objItem.setReviUserId(objJson.getString("revi_user_id"));
                            objItem.setReviStoreName(objJson.getString("revi_store_name"));
                            objItem.setReviDetail(objJson.getString("revi_detail"));
                            objItem.setReviRating(objJson.getString("revi_star"));
                            objItem.setReviStoreImage(objJson.getString("revi_store_image"));
                            objItem.setReviCreatedAt(objJson.getString("revi_created_at"));

                            mListItem.add(objItem);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error, reviews parsed before the failure are still displayed.
                    e.printStackTrace();
                }

                displayData();

            }
        }
    }


    @Override
    public boolean onBackPressed() {
        // Always returns false; no back-press work happens on this screen.
        return false;
    }
}
