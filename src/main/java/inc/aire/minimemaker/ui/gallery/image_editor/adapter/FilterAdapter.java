/*
 * Feeds a list widget one row per FilterItem, each showing the same bitmap previewed through that
 * item's GPUImage filter, plus its name and a selection marker. getView reuses recycled rows
 * through a ViewHolder kept in the view tag, and highlights the row whose position equals
 * selectedPosition. setSelectedPosition triggers no redraw itself, so a new highlight appears only
 * when rows are bound again.
 */
package inc.aire.minimemaker.ui.gallery.image_editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.gallery.image_editor.filter.FilterFactory;
import inc.aire.minimemaker.ui.gallery.image_editor.filter.FilterItem;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends BaseAdapter {

    List<FilterItem> items;
    Context context;
    private Bitmap image;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Index of the highlighted row; it starts at 0, so the first item is marked before any choice
     * is made, and an index outside the list marks no row.
     */
    private int selectedPosition = 0;
    public FilterAdapter(Context context, List<FilterItem> objects, Bitmap image) {

        this.items = objects;
        this.context = context;
        this.image = image;


    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;

        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in a new holder.
        if(view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);

            view = inflater.inflate(R.layout.item_bottom_filter, null);
            holder = new ViewHolder();
            holder.filterView = (GPUImageView)view
                    .findViewById(R.id.small_filter);
            holder.filterView.setScaleType(GPUImage.ScaleType.CENTER_CROP);
            holder.nameView = view.findViewById(R.id.filter_name);
            holder.selectedView = view.findViewById(R.id.small_filter_selected);
            view.setTag(holder);
        } else {
            // Recycled rows carry their holder in the tag, which skips repeated findViewById
            // calls.
            holder = (ViewHolder)view.getTag();
        }

        FilterItem item = (FilterItem)this.getItem(position);

        // Both branches set the marker state, because a recycled row may still show the mark from
        // the position it last displayed.
        if(position == selectedPosition){
            holder.selectedView.setVisibility(View.VISIBLE);
            holder.nameView.setSelected(true);
        } else {
            holder.selectedView.setVisibility(View.GONE);
            holder.nameView.setSelected(false);
        }

        holder.filterView.setImage(image);
        holder.nameView.setText(item.getName());

        // A new filter is built from the item's type on every bind, so each row's preview renders
        // its own filter over the same bitmap reference.
        GPUImageFilter filter = FilterFactory.createFilter(context, item.getType());

        holder.filterView.setFilter(filter);


        return view;
    }

    class ViewHolder {
        GPUImageView filterView;
        TextView nameView;
        View selectedView;
    }
}
