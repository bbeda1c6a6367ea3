/*
 * Shows the saved items from DataCache as rows with a thumbnail, a title and a formatted update
 * time, and highlights at most one row (selectedPosition), hiding that row's buttons. The list
 * stays empty until reload() fetches it from the cache. An edit tap is forwarded to the activity's
 * listener with the row position as the view tag. A delete tap removes the thumbnail file, then
 * the cache record, then the row.
 */
package inc.aire.minimemaker.ui.mymenu;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.db.data.DataCache;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.util.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MinimeListAdapter extends RecyclerView.Adapter {

    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Replaced as a whole by reload; deleteItem removes single entries from it.
     */
    private ArrayList<MinimeData> items;
    private SimpleDateFormat dateFormat;

    private String editingId;
    /**
     * -1 means no row is highlighted. reload sets it to 0 when the first cached item has
     * editingId.
     */
    private int selectedPosition = -1;
    /**
     * Set for the duration of deleteItem, so a nested call made while a deletion is running
     * returns without doing anything.
     */
    private boolean isDeleting = false;

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnailView;

        public TextView nameView;
        public TextView dateView;

        public TextView editButton;
        public TextView deleteButton;

        public ItemViewHolder(View view) {
            super(view);

            if (view != null) {

                thumbnailView = view.findViewById(R.id.thumbnail_image_view);

                nameView = view.findViewById(R.id.minime_name_text_view);
                dateView = view.findViewById(R.id.date_text_view);

                editButton = view.findViewById(R.id.edit_button);
                // The edit buttons share the activity's listener, which reads the position from
                // the view's tag: the row's current position, set on each click.
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setTag(getAdapterPosition());
                        clickListener.onClick(view);
                    }
                });

                deleteButton = view.findViewById(R.id.delete_button);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is disabled while the deletion runs and then enabled again.
                        // The highlighted row is skipped, and its buttons are hidden anyway. A
                        // position of -1 for a detached row makes getItem return null, so nothing
                        // is removed.
                        view.setEnabled(false);
                        if (getAdapterPosition() != selectedPosition) {
                            deleteItem(getAdapterPosition());
                        }
                        view.setEnabled(true);
                    }
                });
            }
        }
    }

    public MinimeListAdapter(Context context, View.OnClickListener clickListener, String editingId) {
        this.context = context;
        this.clickListener = clickListener;
        this.editingId = editingId;

        // Starts with an empty list so getItemCount returns 0 before reload is called.
        if(items == null) { items = new ArrayList<>(); }
        // Shows year through minute in the default locale.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_minime_list_item, parent, false);
        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    public void bindItem(ItemViewHolder holder, int position) {

        MinimeData item = items.get(position);

        // A thumbnail is loaded only when its path is non-empty.
        if (!TextUtils.isEmpty(item.getThumbnail())) {
            GlideImageLoader.getInstance(context).load(item.getThumbnail(), holder.thumbnailView);
        }

        // getUpdateDate is read as epoch milliseconds.
        Date date = new Date(item.getUpdateDate());
        String formatStr = dateFormat.format(date);

        holder.nameView.setText(item.getTitle());
        holder.dateView.setText(formatStr);

        // Both branches set the background and button visibility, because holders are reused
        // across rows and a recycled holder must not keep another row's highlight.
        if (position == selectedPosition) {

            holder.itemView.setBackgroundColor(Color.parseColor("#1900ca86"));

            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);

        } else {

            holder.itemView.setBackgroundColor(Color.WHITE);

            holder.editButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Clears the current list, fetches every cached item, picks the highlighted row, swaps in the
     * new list and redraws all rows.
     */
    public void reload() {
        if(items != null) {
            items.clear();
        }

        ArrayList<MinimeData> list = DataCache.getInstance(context).getAllItems();

        // Only the first cached item is compared with editingId. When it does not match,
        // selectedPosition keeps whatever value it had.
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(editingId)) {
            if(list.size() > 0) {

                MinimeData item = list.get(0);

                if(editingId.equals(item.getId())) {
                    selectedPosition = 0;
                }

            }
        }

        items = list;
        Logger.debug("####","load " + items.size());
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for any out-of-range position, including -1.
     */
    public MinimeData getItem(int position) {
        MinimeData data = null;
        try {
            data = items.get(position);
        } catch (IndexOutOfBoundsException e) {
        }

        return data;
    }

    private void deleteItem(int position) {
        if(!isDeleting) {
            isDeleting = true;

            MinimeData data = getItem(position);
            if(data != null) {
                if(org.apache.commons.lang3.StringUtils.isNotEmpty(data.getThumbnail())) {
                    // The thumbnail is treated as a local file path and is deleted before the
                    // cache record.
                    File file = new File(data.getThumbnail());
                    if(file.exists()) {
                        file.delete();
                    }
                }

                int count = DataCache.getInstance(context).removeItem(data);
                // The row leaves the list only when the cache reports at least one removed record.
                // items.remove matches the entry by equals, and notifyItemRemoved animates the
                // position passed in.
                if(count > 0) {

                    items.remove(data);
                    notifyItemRemoved(position);
                }
            }
            isDeleting = false;
        }
    }
}
