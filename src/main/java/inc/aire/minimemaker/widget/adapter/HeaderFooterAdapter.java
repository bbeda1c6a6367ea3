/*
 * Lays a header row, the data rows and a footer row into one RecyclerView list. Subclasses say
 * whether the header and footer exist and supply the data count and per-row types. The header
 * takes adapter position 0, and the footer takes the position right after the last data row. The
 * header and footer get reserved view types MIN_VALUE and MIN_VALUE + 1. Data types are shifted up
 * by 2 when reported, and shifted back down before createItemViewHolder is called. Binding
 * subtracts the header from the position, so subclasses always work in data positions.
 */
package inc.aire.minimemaker.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 헤더, 아이템, 푸터 어댑터<br />
 */

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {

    @Override
    public int getItemCount() {
        // Data rows plus one for each enabled extra row; for example, 5 items with a header and no
        // footer give 6.
        int count = getBasicItemCount();

        if (hasHeader()) {
            count++;
        }

        if (hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The view-type check makes sure only a header holder is bound as the header.
        if (position == 0 && viewHolder.getItemViewType() == Integer.MIN_VALUE) {
            bindHeaderViewHolder(viewHolder, position);
        } else if (position == getBasicItemCount() + (hasHeader() ? 1 : 0) && viewHolder.getItemViewType() == Integer.MIN_VALUE + 1) {
            bindFooterViewHolder(viewHolder, position);
        } else {
            // With a header, adapter position 3 becomes data position 2.
            bindItemViewHolder(viewHolder, position - (hasHeader() ? 1 : 0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        // The header takes position 0 only when it is enabled; otherwise position 0 is the first
        // data row.
        if (position == 0 && hasHeader()) {
            viewType = Integer.MIN_VALUE;
        } else if (position == getBasicItemCount() + (hasHeader() ? 1 : 0) && hasFooter()) {
            viewType = Integer.MIN_VALUE + 1;
        } else {
            int basicItemType = getBasicItemViewType(position - (hasHeader() ? 1 : 0));

            if (basicItemType >= (Integer.MAX_VALUE - 2)) {
                new IllegalStateException("HeaderRecyclerViewAdapter offsets your BasicItemType by 2.");
            }
            // Basic type 0 becomes 2, which keeps data types clear of the two reserved values.
            viewType = basicItemType + 2;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder returnView = null;

        if (viewType == Integer.MIN_VALUE) {
            returnView = createHeaderViewHolder(viewGroup, viewType);

        } else if (viewType == Integer.MIN_VALUE + 1) {
            returnView = createFooterViewHolder(viewGroup, viewType);

        } else {
            // Offset basic item type by two, because
            // header and footers have been added
            returnView = createItemViewHolder(viewGroup, viewType - 2);
        }

        return returnView;
    }

    public abstract boolean hasHeader();

    public abstract boolean hasFooter();

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    /**
     * The number of data rows, not counting the header or footer.
     */
    public abstract int getBasicItemCount();

    /**
     * Receives a header-adjusted data position; the base class adds 2 to the returned type.
     */
    public abstract int getBasicItemViewType(int position);
}
