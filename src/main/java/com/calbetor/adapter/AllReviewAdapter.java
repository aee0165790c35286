/*
 * Drives a paged list of reviews on top of ReviewAdapter, using one list that both classes hold. A
 * scroll listener is set up in the constructor and fires only while no page is pending. When it
 * fires, the caller is expected to call setLoading to add the spinner row, then insertData with
 * the new items, which removes the spinner and reopens paging. resetListData empties the list for
 * a fresh start, and row clicks go to OnItemClickListener with the item and its position.
 */
package com.calbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.R;
import com.calbetor.item.ItemReviewList;
import com.calbetor.util.Constant;

import java.util.ArrayList;

/**
 * ReviewAdapter with row clicks and paging: a null item is a loading row, and reaching the last
 * row asks the listener for the next page.
 */
public class AllReviewAdapter extends ReviewAdapter {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Same list object handed to the parent, so rows added or removed here are the rows the parent
     * binds.
     */
    private ArrayList<ItemReviewList> dataList;
    /**
     * True from the moment a page is requested until setLoaded runs, which blocks repeat requests
     * while the last row stays visible.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The RecyclerView must already have a LinearLayoutManager, because lastItemViewDetector casts
     * it once here.
     */
    public AllReviewAdapter(Context context, RecyclerView view, ArrayList<ItemReviewList> dataList) {
        super(context, dataList);
        this.dataList = dataList;
        lastItemViewDetector(view);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new ItemRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
        final ItemReviewList singleItem = dataList.get(position);
        if (singleItem != null) {
            super.onBindViewHolder(holder, position);
            holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, singleItem, position);
                    }
                }
            });
        }
    }

    public void insertData(ArrayList<ItemReviewList> items) {
        setLoaded();
        // Read after setLoaded, so the insert starts where the removed loading row was, not one
        // past it.
        int positionStart = getItemCount();
        dataList.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    public void setLoaded() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (dataList.get(i) == null) {
                dataList.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        // On an empty list no loading row is added and loading stays false.
        if (getItemCount() != 0) {
            dataList.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    /**
     * Fires onLoadMore once when the last row shows; setLoaded or insertData allows the next one.
     */
    private void lastItemViewDetector(RecyclerView recyclerView) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPos = layoutManager.findLastVisibleItemPosition();
                if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                    loading = true;
                    // The page number is the row count divided by LOAD_MORE with integer division;
                    // for example, 20 rows and a LOAD_MORE of 10 ask for page 2.
                    onLoadMoreListener.onLoadMore(getItemCount() / Constant.LOAD_MORE);
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ItemReviewList obj, int index);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }
}
