/*
 * Shows a bottom menu row made of one fixed header button followed by one icon per menu item.
 * Icons are loaded from each item's path, and a "new" badge is shown when the item is flagged as
 * new. The header/footer base class shifts positions, so item binding receives list positions. A
 * tap passes the header-adjusted position and item to the click listener set on ItemAdapter.
 */
package inc.aire.minimemaker.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.model.MenuItem2;

import java.util.ArrayList;

public class BottomMenuAdapter extends ItemAdapter<MenuItem2> {
    public BottomMenuAdapter(ArrayList<MenuItem2> items) {
        super(items);
    }

    @Override
    public boolean hasHeader() {
        return true;
    }

    @Override
    public boolean hasFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int viewType) {
        // Header and items share one layout; the header only swaps in a fixed selector drawable.
        View view = View.inflate(viewGroup.getContext(), R.layout.minime_bottom_menu_item, null);
        return new BottomMenuViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BottomMenuViewHolder holder = (BottomMenuViewHolder) viewHolder;
        holder.icon.setImageResource(R.drawable.btn_faceadd_selector);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup, int viewType) {
        return null;
    }

    @Override
    public void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = View.inflate(viewGroup.getContext(), R.layout.minime_bottom_menu_item, null);
        return new BottomMenuViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BottomMenuViewHolder holder = (BottomMenuViewHolder) viewHolder;
        // The position is already header-adjusted by the base class, so it indexes the item list
        // directly.
        MenuItem2 item = getItem(position);
        GlideImageLoader.getInstance(holder.icon.getContext()).load(item.getPath(), holder.icon);

        // Visibility is set in both branches because a recycled holder may still show the previous
        // item's badge.
        if (item.isNew()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
    }


    @Override
    public int getBasicItemViewType(int position) {
        return 0;
    }

    private class BottomMenuViewHolder extends RecyclerView.ViewHolder {
        ImageView icon, newBadge;

        public BottomMenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bottom_menu_item_iv);
            newBadge = itemView.findViewById(R.id.imageNew);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    OnItemClickListener<MenuItem2> listener = getListener();
                    if (listener != null) {
                        // Subtracts the header. A tap on the header itself gives -1, and
                        // getItem(-1) returns null, so the listener then receives position -1 with
                        // a null item.
                        int position = getAdapterPosition() - (hasHeader() ? 1 : 0);
                        listener.onItemClick(position, getItem(position));
                    }
                }
            });
        }
    }
}
