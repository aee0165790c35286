/*
 * Displays a read-only list of reviews in a RecyclerView. Each row is inflated from the
 * all-reviews layout and filled from one ItemReviewList. The reviewer's picture is loaded through
 * Picasso, and the store name, date, reviewer name, rating and text are copied straight into text
 * views. Rows have no click handling, and every bind reads the list passed to the constructor by
 * reference.
 */
package com.calbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.R;
import com.calbetor.item.ItemReviewList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ItemRowHolder> {

    private ArrayList<ItemReviewList> dataList;
    private Context mContext;
    /**
     * Holds the row's views, found once at creation; binding only changes their content.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        public LinearLayout lyt_parent;
        public ImageView reviUserImage;
        public TextView reviCreatedAt,reviStoreName,reviUserName, reviDetail, reviRating;

        public ItemRowHolder(View itemView) {
            super(itemView);

            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            reviCreatedAt = itemView.findViewById(R.id.txt_revi_created_at);
            reviStoreName = itemView.findViewById(R.id.txt_revi_store_name);
            reviUserImage = itemView.findViewById(R.id.revi_user_image);
            reviRating = itemView.findViewById(R.id.txt_revi_rating);
            reviDetail = itemView.findViewById(R.id.txt_revi_detail);
            reviUserName = itemView.findViewById(R.id.txt_revi_user_name);


        }
    }

    /**
     * The constructor does not cast the context, so any Context works here.
     */
    public ReviewAdapter(Context context, ArrayList<ItemReviewList> dataList) {
        this.dataList = dataList;
        mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_all_reviews, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
    final ItemReviewList singleItem = dataList.get(position);

        // When the user image string is empty the placeholder is shown, so a recycled row drops
        // its previous picture.
        if (!singleItem.getUserImage().isEmpty()) {
            // Picasso shows the launcher icon while the remote image loads.
            Picasso.with(mContext)
                    .load(singleItem.getUserImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.reviUserImage);
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher).into(holder.reviUserImage);
        }
        // Each text is shown as received, with no formatting and no HTML parsing.
        holder.reviStoreName.setText(singleItem.getReviStoreName());
        holder.reviCreatedAt.setText(singleItem.getReviCreatedAt());
        holder.reviUserName.setText(singleItem.getReviUserName());
        holder.reviRating.setText(singleItem.getReviRating());
        holder.reviDetail.setText(singleItem.getReviDetail());

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != dataList ? dataList.size() : 0);
    }

}
