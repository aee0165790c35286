/*
 * Shows a list of stores in a RecyclerView, one inflated row per ItemStore. The constructor keeps
 * the caller's list by reference, and onBindViewHolder fills each row's image and texts from the
 * item at that position. A tap on the row's parent layout goes to a listener set through
 * setOnItemClickListener. insertData appends to the same list and reports only the added
 * positions, so the list can grow without rebinding the rows already shown.
 */
package com.calbetor.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.MyApplication;
import com.lannotro.usedcarsforsale.R;
import com.calbetor.item.ItemStore;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LatestStoreAdapter extends RecyclerView.Adapter<LatestStoreAdapter.ItemRowHolder> {

    private ArrayList<ItemStore> dataList;
    private Context mContext;
    MyApplication app;
    private FragmentManager fragmentManager;
    /**
     * Looks up the row's views once, when the holder is created, so binding only sets their
     * content.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        public LinearLayout lyt_parent;
        public ImageView storeImage;
        public TextView storeName,storeRating,storeTotalReviews,storeCreatedAt,storeLocation,storeDesc;

        public ItemRowHolder(View itemView) {
            super(itemView);

            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            storeImage = itemView.findViewById(R.id.store_image);
            storeName = itemView.findViewById(R.id.store_name);
            storeDesc = itemView.findViewById(R.id.store_description);
            storeRating = itemView.findViewById(R.id.store_rating);
            storeTotalReviews = itemView.findViewById(R.id.store_total_reviews);

        }
    }

    public LatestStoreAdapter(Context context, ArrayList<ItemStore> dataList) {
        this.dataList = dataList;
        mContext = context;
        app = MyApplication.getInstance();
        // The context must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException.
        fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_latest_store, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
        final ItemStore singleItem = dataList.get(position);
        // An empty image string shows the placeholder, so a recycled view drops its last image.
        if (!singleItem.getStoreImage().isEmpty()) {

            Picasso.with(mContext)
                    .load(singleItem.getStoreImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.storeImage);
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher).into(holder.storeImage);
        }
        // The name is wrapped in underline tags and parsed as HTML, so it shows underlined and any
        // markup inside the name is rendered too.
        holder.storeName.setText(Html.fromHtml("<u>"+singleItem.getStoreName()+"</u>"));
        // The rating is shown out of five, for example 4.5 becomes "4.5 / 5".
        holder.storeRating.setText(singleItem.getStoreRating()+" / 5");
        holder.storeTotalReviews.setText(singleItem.getStoreTotalReviews()+" /PERS");
        // The description is treated as HTML and shown as styled text.
        holder.storeDesc.setText(Html.fromHtml(singleItem.getStoreDescription()));


        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemClickListener != null) {
                    // The position passed on is the one captured when this row was bound.
                    mOnItemClickListener.onItemClick(view, singleItem, position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return (null != dataList ? dataList.size() : 0);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ItemStore obj, int index);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void insertData(ArrayList<ItemStore> items) {
        // This count is taken before addAll: with 10 rows shown and 5 new items, rows 10 to 14 are
        // reported as inserted.
        int positionStart = getItemCount();
        int itemCount = items.size();
        dataList.addAll(items);
        notifyItemRangeInserted(positionStart, itemCount);
    }

}
