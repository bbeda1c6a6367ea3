/*
 * Keeps the data rows of a header/footer list in an ArrayList and an optional item-click listener
 * for subclasses to call. Inserting, appending and clearing update the list and notify the
 * RecyclerView. The list may be null, and every read treats null as empty. Detaching clears and
 * drops both the list and the listener.
 */
package inc.aire.minimemaker.widget.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ItemAdapter<T> extends HeaderFooterAdapter {
    /**
     * Stored by reference, so adding, clearing and removing also change the caller's list; may be
     * null.
     */
    private ArrayList<T> items;
    private OnItemClickListener<T> listener;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public ItemAdapter(ArrayList<T> items) {
        this.items = items;
    }

    public void setListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * A position at or past the end appends instead: size 3 with position 7 adds at index 3. A
     * negative position reaches ArrayList.add(int, T), which throws IndexOutOfBoundsException.
     */
    public void insertItem(T data, int position) {
        if (items == null)
            items = new ArrayList<>();

        if (items.size() <= position) {
            items.add(data);
            notifyDataSetChanged();
        } else {
            items.add(position, data);
            notifyDataSetChanged();
        }
    }

    /**
     * With no list yet, the given list itself is adopted. Otherwise its items are appended and
     * only the new range, starting at the old size, is announced.
     */
    public void addAll(ArrayList<T> items) {
        if (this.items == null) {
            this.items = items;
            notifyDataSetChanged();
        } else {
            int position = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(position, items.size());
        }
    }

    public OnItemClickListener<T> getListener() {
        return listener;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        clearItems();
        items = null;
        listener = null;
    }

    @Override
    public int getBasicItemCount() {
        return (items != null ? items.size() : 0);
    }

    /**
     * Returns null for a null list or any position outside 0 to size - 1, including
     * RecyclerView.NO_POSITION.
     */
    public T getItem(int position) {
        if (items != null && items.size() > position && position >= 0)
            return items.get(position);
        return null;
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void clearItems() {
        if (items != null)
            items.clear();
        notifyDataSetChanged();
    }
}
