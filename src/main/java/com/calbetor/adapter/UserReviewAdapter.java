/*
 * Lists reviews and lets each one be edited or deleted. Binding fills a card with the store image,
 * the store name, the rating with its creation time, and the review text. Tapping the card swaps
 * an EditReviewFragment into the activity's container with a back-stack entry; the fragment
 * carries the review id, store name and store image. The delete button calls deleteReview, which
 * asks for confirmation and sends the delete request. Only after a success response does it remove
 * the row from the shared list and notify the adapter.
 */
package com.calbetor.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.R;
import com.calbetor.fragment.EditReviewFragment;
import com.calbetor.item.ItemReviewList;
import com.calbetor.util.Constant;
import com.squareup.picasso.Picasso;
import com.zanjou.http.debug.Logger;
import com.zanjou.http.request.Request;
import com.zanjou.http.request.RequestStateListener;
import com.zanjou.http.response.JsonResponseListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReviewAdapter extends RecyclerView.Adapter<UserReviewAdapter.ItemRowHolder> {

    private ArrayList<ItemReviewList> dataList;
    private Context mContext;
    /**
     * Card taps use this to open the edit screen; it comes from the activity passed to the
     * constructor.
     */
    private FragmentManager fragmentManager;

    public class ItemRowHolder extends RecyclerView.ViewHolder {

        public ImageView reviStoreImage;
        public TextView reviStoreName, reviRating, reviDetail;
        public Button deteteReview;
        public CardView cardView;
        public ItemRowHolder(View itemView) {
            super(itemView);
            cardView =  itemView.findViewById(R.id.card_view);
            reviStoreImage =  itemView.findViewById(R.id.revi_store_image);
            reviRating =  itemView.findViewById(R.id.txt_revi_rating);
            reviDetail =  itemView.findViewById(R.id.txt_revi_detail);
            reviStoreName =  itemView.findViewById(R.id.txt_revi_store_name);
            deteteReview = itemView.findViewById(R.id.btn_delete_review);
        }
    }

    public UserReviewAdapter(Context context, ArrayList<ItemReviewList> dataList) {
        this.dataList = dataList;
        mContext = context;
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_user_review, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
    final ItemReviewList singleItem = dataList.get(position);

        // An empty store image string loads the launcher icon instead, so a recycled card drops
        // its previous picture.
        if (!singleItem.getReviStoreImage().isEmpty()) {
            Picasso.with(mContext)
                    .load(singleItem.getReviStoreImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.reviStoreImage);
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher).into(holder.reviStoreImage);
        }
        holder.reviStoreName.setText(singleItem.getReviStoreName());
        // The rating and the creation time share one text view, joined by a single space.
        holder.reviRating.setText(singleItem.getReviRating()+" "+singleItem.getReviCreatedAt());
        holder.reviDetail.setText(singleItem.getReviDetail());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditReviewFragment editReviewFragment = new EditReviewFragment();
                // The arguments are attached before the transaction, so the new fragment can read
                // revi_id, store_name and store_image when it is created.
                Bundle bundle = new Bundle();
                bundle.putString("revi_id",singleItem.getReviId());
                bundle.putString("store_name",singleItem.getReviStoreName());
                bundle.putString("store_image",singleItem.getReviStoreImage());
                editReviewFragment.setArguments(bundle);
                // replace removes whatever fragment is in R.id.Container, and addToBackStack(null)
                // lets Back restore this list.
                fragmentManager.beginTransaction().replace(R.id.Container, editReviewFragment).addToBackStack(null).commit();
            }
        });

        holder.deteteReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time together with the review id. The id
                // goes to the server, and the position picks the row to drop.
                deleteReview(position,singleItem.getReviId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != dataList ? dataList.size() : 0);
    }

    /**
     * Shows a yes/no dialog, and only the positive button sends the request. The list changes only
     * inside the success callback, so a failed or declined delete leaves the row in place.
     */
    private void deleteReview(final int position, final String id) {
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.delete_this_review))
                .setMessage(mContext.getString(R.string.delete_job_confirm))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The review id is sent as a parameter of a GET request to the delete
                        // endpoint, with a timeout value of 120 and verbose request logging.
                        Request.create(Constant.DELETE_REVIEW)
                                .setMethod("GET")
                                .setTimeout(120)
                                .addParameter("revi_id",id)
                                .setLogger(new Logger(Log.VERBOSE))
                                .setRequestStateListener(new RequestStateListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onConnectionError(Exception e) {
                                        // A connection failure only prints the trace and shows a
                                        // toast; the list is not touched.
                                        e.printStackTrace();
                                        Toast.makeText(mContext, R.string.request_failed, Toast.LENGTH_LONG).show();
                                    }

                                })
                                .setResponseListener(new JsonResponseListener() {
                                    @Override
                                    public void onOkResponse(JSONObject json) throws JSONException {
                                        // Logs the whole response at error level with an empty
                                        // tag.
                                        Log.e("","Response it: "+json);
                                        // The row is removed only when the server accepts the delete.
                                        // If the list has shrunk since binding, this index may
                                        // point to another row or be out of range.
                                        dataList.remove(position);
                                        notifyItemRemoved(position);
                                        // Rebinds the rows from the removed index onward, so their
                                        // click listeners capture updated positions. Deleting
                                        // index 1 of 5 leaves 4 rows, and the rows that were at 2
                                        // to 4 are rebound as 1 to 3.
                                        notifyItemRangeChanged(position, dataList.size());
                                    }

                                    @Override
                                    public void onParseError(JSONException e) {
                                        // A response that cannot be parsed as JSON shows the same
                                        // failure toast and keeps the row.
                                        Toast.makeText(mContext, R.string.request_failed, Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onErrorResponse(JSONObject json) throws JSONException {
                                        // An error response is handled like a parse error: it
                                        // shows the toast and keeps the row.
                                        Toast.makeText(mContext, R.string.request_failed, Toast.LENGTH_LONG).show();
                                    }

                                })
                                .execute();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    // Declining does nothing beyond closing the dialog.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();

    }
}
