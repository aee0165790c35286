/*
 * Loads one product from the server and fills a detail screen with its image, name, price and HTML
 * description. onCreateView takes the product id and name from the arguments, then starts a
 * background GET. Its JSON answer is turned into an ItemProduct in onPostExecute and handed to
 * setResult for display. The progress bar shows only while the request runs. The product name
 * titles the action bar while the fragment is resumed and is swapped back to the default title in
 * onStop.
 */
package com.calbetor.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lannotro.usedcarsforsale.IOnBackPressed;
import com.lannotro.usedcarsforsale.R;
import com.calbetor.item.ItemProduct;
import com.calbetor.util.Constant;
import com.calbetor.util.JsonUtils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one product: image, name, price and description. Expects prod_id and prod_name in its
 * arguments.
 */
public class ProductDetailFragment extends Fragment implements IOnBackPressed {

    private final String TAG = ProductDetailFragment.class.getSimpleName();
    private ProgressBar progressBar;
    private ImageView productImage;
    private TextView productName, productPrice, productDesc;
    /**
     * Set only by the fetch, and stays null until a product entry arrives.
     */
    private ItemProduct objBean;
    /**
     * Both stay null when the fragment has no arguments, and the URL then ends in the text null.
     */
    String prodId, prodName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_product_detail, container, false);

        progressBar = rootView.findViewById(R.id.progressData);
        productImage = rootView.findViewById(R.id.image);
        productName = rootView.findViewById(R.id.text_product_title);
        productPrice = rootView.findViewById(R.id.text_product_price);
        productDesc = rootView.findViewById(R.id.text_product_description);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            prodId = bundle.getString("prod_id");
            prodName = bundle.getString("prod_name");
        }

        if (JsonUtils.isNetworkAvailable(getActivity())) {
            new getProductDetail().execute(Constant.PRODUCT_VIEW_URL + prodId);
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

    private class getProductDetail extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The bar is hidden before parsing, so it also goes away when the body is empty or
            // unreadable.
            progressBar.setVisibility(View.GONE);
            // A null or empty body, as getJSONString gives on failure, leaves the screen blank
            // with no message.
            if ((null != json) && (json.length() != 0)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Log.e(TAG, "DATA: " + jsonObject);
                    JSONArray jsonArray = jsonObject.getJSONArray("SHOPPING_APP");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        // Entries with msg are skipped, and when several product entries come, the
                        // last one is shown.
                        if (!c.has("msg")) {
                            objBean = new ItemProduct();
                            objBean.setProductId(c.getString("prod_id"));
                            objBean.setProductName(c.getString("prod_name"));
                            objBean.setProductDesc(c.getString("prod_description"));
                            objBean.setProductPrice(c.getString("prod_price"));
                            objBean.setProductStatus(c.getString("prod_status"));
                            objBean.setProductCreatedAt(c.getString("prod_created_at"));
                            objBean.setProductImage(c.getString("prod_image"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An answer made only of messages leaves objBean null and the screen empty.
                if (objBean != null) {
                    setResult();
                }
            }
        }
    }

    private void setResult() {
        // An empty image string skips Picasso and leaves whatever image the layout set.
        if (!objBean.getProductImage().isEmpty()) {
            Picasso.with(getActivity())
                    .load(objBean.getProductImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(productImage);
        }
        productName.setText(objBean.getProductName());
        // A non-empty currency symbol is put in front with a space, so a symbol of $ and a price
        // of 100 shows $ 100.
        if (!getResources().getString(R.string.app_currency_symbol).equals("")) {
            productPrice.setText(getResources().getString(R.string.app_currency_symbol) + " " + objBean.getProductPrice());
        } else {
            productPrice.setText(objBean.getProductPrice());
        }
        // The description comes as HTML from the server.
        productDesc.setText(Html.fromHtml(objBean.getProductDesc()));
    }

    /**
     * Casts the host to AppCompatActivity and expects a support action bar, otherwise this throws.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(prodName);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.default_title));
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
