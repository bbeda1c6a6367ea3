/*
 * Shows images in a grid made of list rows with three tiles each, and keeps selection as flags on
 * the ImageItem objects themselves. getCount turns the image count into a number of rows. getView
 * maps each row to up to three consecutive indexes and binds each tile's thumbnail and selection
 * badge. A tile click runs toggleSelection, tells the ItemClickListener, then redraws. The
 * selection limit is checked against allImages, so items selected outside the shown list count
 * towards it as well.
 */
package inc.aire.minimemaker.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;
import inc.aire.minimemaker.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ImageGridAdapter extends BaseAdapter {

    /**
     * Tiles per row. getCount and getView both base their row and index arithmetic on this, and
     * the holder has exactly three columns to match.
     */
    final int columns = 3;
    int itemHeight;

    private ArrayList<ImageItem> images;
    private ArrayList<ImageItem> allImages;
    private ThumbnailLoader imageLoader;

    /**
     * Both fields start from ImageGalleryActivity.maxCount when the adapter is created.
     * setSelectionLimit changes only selectionLimit, while the limit toast formats maxCount.
     */
    public int selectionLimit = ImageGalleryActivity.maxCount;
    public int maxCount = ImageGalleryActivity.maxCount;

    Context context;

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position, ImageItem item, View view);
    }

    /**
     * Sorts the passed images list in place by ImageItem's natural order. allImages is left
     * unsorted and is read only to count and clear selections.
     */
    public ImageGridAdapter(Context c, ArrayList<ImageItem> images,  ArrayList<ImageItem> allImages, ThumbnailLoader
            imageLoader, int itemHeight) {
        this.context = c;
        this.itemHeight = itemHeight;
        this.images = images;
        this.allImages = allImages;
        Collections.sort(this.images);
        this.imageLoader = imageLoader;
    }

    /**
     * With a limit of 1, tapping an unselected image first clears every flag in allImages, so the
     * tap leaves only that image selected; tapping the selected one just deselects it. With a
     * higher limit, a new selection is allowed only while fewer than the limit are selected. For
     * example, with a limit of 5 and 5 already selected, the tap shows the toast and selects
     * nothing.
     */
    private void toggleSelection(int position) {
        if (selectionLimit == 1) {
            if (images.get(position).isSelected()) {
                images.get(position).setSelected(false);
            } else {
                clearSelection();
                images.get(position).setSelected(true);
            }
        } else {
            if (images.get(position).isSelected()) {
                images.get(position).setSelected(false);
            } else {
                if (getSelectedCount() < getSelectionLimit()) {
                    images.get(position).setSelected(true);
                } else {
                    ToastUtils.showToast(context, String.format(context.getString(R.string
                                    .alert_max_selected_picture),
                            "" + maxCount));
                }
            }
        }
    }

    private boolean isSelected(int position) {
        return images.get(position).isSelected();
    }

    /**
     * Counts selected items across allImages but returns as soon as the count reaches the limit.
     * For example, with a limit of 3 and 4 selected it returns 3, which toggleSelection treats as
     * full.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0, l = allImages.size(); i < l; i++) {
            if (allImages.get(i).isSelected()) {
                count++;
                if (count == getSelectionLimit()) {
                    return count;
                }
            }
        }
        return count;
    }

    public void setSelectionLimit(int limit) {
        this.selectionLimit = limit;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the list, sorts it in place and redraws. Selection flags live on the items, so they
     * carry over wherever the same objects appear in the new list.
     */
    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
        Collections.sort(this.images);
        notifyDataSetChanged();
    }

    /**
     * Clears the flags on all of allImages, not only on the list currently shown. The return value
     * is always 0.
     */
    public int clearSelection() {
        for (int i = 0, l = allImages.size(); i < l; i++) {
            allImages.get(i).setSelected(false);
        }
        return 0;
    }

    public int getSelectionLimit() {
        return selectionLimit;
    }

    @Override
    public int getCount() {
        // Rows are the image count divided by three, rounded up. For example, 7 images give 2 full
        // rows plus 1 for the leftover image, so 3 rows; 0 images give 0 rows.
        int rowCount = 0;
        if (images.size() == 0) {
            rowCount = 0;
        } else {
            rowCount = (images.size() / columns);
            if ((images.size() % columns) > 0) {
                rowCount += 1;
            }
        }

        return rowCount;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.gallery_select_item, parent, false);
            holder = new GridViewHolder();

            convertView.getLayoutParams().height = itemHeight;

            holder.columnA = convertView.findViewById(R.id.layout_column_a);
            holder.imageA = convertView.findViewById(R.id.image_a);
            holder.selectA = convertView.findViewById(R.id.gallery_select_a);
            holder.countA = convertView.findViewById(R.id.text_select_count_a);
            holder.columnB = convertView.findViewById(R.id.layout_column_b);

            holder.imageB = convertView.findViewById(R.id.image_b);
            holder.selectB = convertView.findViewById(R.id.gallery_select_b);
            holder.countB = convertView.findViewById(R.id.text_select_count_b);

            holder.columnC = convertView.findViewById(R.id.layout_column_c);
            holder.imageC = convertView.findViewById(R.id.image_c);
            holder.selectC = convertView.findViewById(R.id.gallery_select_c);
            holder.countC = convertView.findViewById(R.id.text_select_count_c);

            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Index of the first image in this row; for example, row 2 starts at index 6.
        int validIdx = position * columns;

        // Number of images from that index on, capped at three. For row 2 of 7 images this is 1.
        int remainder = images.size() - validIdx;
        if (remainder > columns) {
            remainder = columns;
        }

        // A short last row first hides all three columns, and the loop then shows only the filled
        // ones, so a recycled row keeps no tiles from a fuller row. Full rows skip this step
        // because the loop shows all three columns.
        if(remainder != columns) {
            holder.columnA.setVisibility(View.GONE);
            holder.columnB.setVisibility(View.GONE);
            holder.columnC.setVisibility(View.GONE);
        }

        for(int k = 0; k < remainder; k++) {
            final int index = validIdx + k;

            // Defaults to column A; the branches on k below choose the column for this offset.
            ImageView imageView = holder.imageA;
            RelativeLayout selectLayout = holder.selectA;
            RelativeLayout column = holder.columnA;
            TextView count = holder.countA;

            if (k == 0) {
                imageView = holder.imageA;
                selectLayout = holder.selectA;
                column = holder.columnA;
                count = holder.countA;

                column.setVisibility(View.VISIBLE);
            } else if (k == 1) {
                imageView = holder.imageB;
                selectLayout = holder.selectB;
                column = holder.columnB;
                count = holder.countB;

                column.setVisibility(View.VISIBLE);
            } else if (k == 2) {
                imageView = holder.imageC;
                selectLayout = holder.selectC;
                column = holder.columnC;
                count = holder.countC;

                column.setVisibility(View.VISIBLE);
            }

            imageLoader.loadImage(1, images.get(index).getPath(), images.get(index),
                    imageView, R.drawable.bg_smile_photo);


            // The listener is replaced on each bind, so it captures this bind's index. The
            // notifyDataSetChanged call afterwards redraws every row, so badges follow the new
            // selection, including one cleared in single-select mode.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    toggleSelection(index);

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, images.get(index), v);
                    }

                    notifyDataSetChanged();
                }
            });


            // The badge follows the item's selection, so a recycled view keeps no stale badge.
            if (isSelected(index)) {
                selectLayout.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches the three tiles of one row, each with its column container, image, selection badge
     * and count text, so findViewById runs only when a row is inflated.
     */
    static class GridViewHolder {
        RelativeLayout columnA;
        RelativeLayout selectA;
        ImageView imageA;
        TextView countA;

        RelativeLayout columnB;
        RelativeLayout selectB;
        ImageView imageB;
        TextView countB;

        RelativeLayout columnC;
        RelativeLayout selectC;
        ImageView imageC;
        TextView countC;
    }

}
