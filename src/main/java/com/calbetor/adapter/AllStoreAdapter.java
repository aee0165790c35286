/*
 * Drives a paged list of stores on top of LatestStoreAdapter, keeping the same list as the parent.
 * Null entries get the loading layout and are skipped on bind, while real items go to the parent.
 * A scroll listener fires OnLoadMoreListener when no page is pending. The caller then shows the
 * spinner with setLoading and delivers the page through insertData, which removes the spinner and
 * clears the pending flag.
 */
package com.calbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.R;
import com.calbetor.item.ItemStore;
import com.calbetor.util.Constant;

import java.util.ArrayList;

/**
 * LatestStoreAdapter with paging: a null item is a loading row, and reaching the last row asks the
 * listener for the next page.
 */
public class AllStoreAdapter extends LatestStoreAdapter {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ArrayList<ItemStore> dataList;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The RecyclerView needs its LinearLayoutManager before this runs, otherwise the cast in
     * lastItemViewDetector fails.
     */
    public AllStoreAdapter(Context context, RecyclerView view, ArrayList<ItemStore> dataList) {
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
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        // Loading rows bind nothing, since their layout is static.
        if (dataList.get(position) != null) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void insertData(ArrayList<ItemStore> items) {
        // Runs first so the loading row is gone and paging is reopened before the parent adds the
        // items.
        setLoaded();
        super.insertData(items);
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
        if (getItemCount() != 0) {
            dataList.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    /**
     * Empties the shared list; the loading flag is not touched here.
     */
    public void resetListData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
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
                // The page index uses the row count before any loading row is added, divided by
                // LOAD_MORE with integer division.
                if (!loading && lastPos == getItemCount() - 1 && onLoadMoreListener != null) {
                    loading = true;
                    onLoadMoreListener.onLoadMore(getItemCount() / Constant.LOAD_MORE);
                }
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }
}
