/*
 * Shows products as cards in a RecyclerView, binding each ItemProduct's image, name and price into
 * an inflated row. The price gets the app's currency symbol resource as a prefix when that
 * resource is set. A tap on a card always shows a toast. If a listener was set through
 * setOnItemClickListener, the tap also sends it the item and its bound position.
 */
package com.calbetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotro.usedcarsforsale.MyApplication;
import com.lannotro.usedcarsforsale.R;
import com.calbetor.item.ItemProduct;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ItemRowHolder> {

    private ArrayList<ItemProduct> dataList;
    private Context mContext;
    MyApplication app;
    private FragmentManager fragmentManager;
    /**
     * Caches the card, the image and the two text views of a row, so binding does not search the
     * layout again.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView productImage;
        private TextView productName,productPrice;

        public ItemRowHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            productImage = itemView.findViewById(R.id.image);
            productName = itemView.findViewById(R.id.text_product_title);
            productPrice = itemView.findViewById(R.id.text_product_price);

        }
    }

    public ProductAdapter(Context context, ArrayList<ItemProduct> dataList) {
        this.dataList = dataList;
        mContext = context;
        app = MyApplication.getInstance();
        // Requires a FragmentActivity context; any other context makes this cast throw
        // ClassCastException.
        fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_product, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, final int position) {
        final ItemProduct singleItem = dataList.get(position);
        // An empty image string shows the placeholder, so a recycled view drops its last image.
        if (!singleItem.getProductImage().isEmpty()) {

            Picasso.with(mContext)
                    .load(singleItem.getProductImage())
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.productImage);
        } else {
            Picasso.with(mContext).load(R.mipmap.ic_launcher).into(holder.productImage);
        }
        holder.productName.setText(singleItem.getProductName());
        // With a symbol of "$" and a price of "100", the row reads "$ 100". With an empty symbol
        // resource, only the price is shown, with no leading space.
        if(!mContext.getResources().getString(R.string.app_currency_symbol).equals("")) {
            holder.productPrice.setText(mContext.getResources().getString(R.string.app_currency_symbol) + " " + singleItem.getProductPrice());
        } else {
            holder.productPrice.setText(singleItem.getProductPrice());
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The toast appears on every tap, before the listener runs and whether or not one
                // is set.
                Toast.makeText(mContext, "Go Back, Visit This Store for Get it!", Toast.LENGTH_LONG).show();

                if (mOnItemClickListener != null) {
                    // The index is the position captured at bind time.
                    mOnItemClickListener.onItemClick(view, singleItem, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return (null != dataList ? dataList.size() : 0);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ItemProduct obj, int index);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * This replaces any earlier listener. Passing null stops the callback, but the toast still
     * shows.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

}
