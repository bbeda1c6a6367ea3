/*
 * Builds the folder list for an Android AdapterView, one row per bucket id. The constructor copies
 * bucket ids and titles from folderNames into FolderEntry objects, keeping that map's iteration
 * order. getView then looks up each bucket's item list in mediaGroups to show the title, the item
 * count and a thumbnail of the first item. Clicking a row hands that bucket's list to the
 * registered FolderClickListener.
 */
package inc.aire.minimemaker.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FolderAdapter extends BaseAdapter {

    private int itemWidth;
    private int itemPadding;

    /**
     * Rows in adapter order. buildFolders fills this list from folderNames and runs only from the
     * constructor, so later changes to folderNames don't show up as rows.
     */
    private ArrayList<FolderEntry> folders = new ArrayList<FolderEntry>();

    Context context;
    LinkedHashMap<Integer, String> folderNames;
    /**
     * Keyed by bucket id. getView and the click handler both read a row's list from here, so every
     * bucket in folderNames needs a non-empty list in this map.
     */
    HashMap<Integer, ArrayList<ImageItem>> mediaGroups = new HashMap<Integer, ArrayList<ImageItem>>();
    ArrayList<ImageItem> items;
    private CameraThumbnailLoader imageLoader;

    /**
     * Null until setFolderListener is called; row clicks do nothing while it is null.
     */
    private FolderClickListener folderListener;

    public interface FolderClickListener {
        /**
         * itemTitle receives the first item's source, which MediaLoader fills with the bucket's
         * display name.
         */
        void onFolderClick(int position, ArrayList<ImageItem> folderItems, String itemTitle);
    }

    public void setFolderListener(FolderClickListener listener) {
        folderListener = listener;
    }

    /**
     * Keeps references to the caller's maps and builds the rows at once, so folderNames must
     * already be filled when the adapter is created.
     */
    public FolderAdapter(Context context, ArrayList<ImageItem> items,
                         LinkedHashMap<Integer, String> folderNames,
                         HashMap<Integer, ArrayList<ImageItem>> mediaGroups,
                         CameraThumbnailLoader imageLoader, int itemWidth, int itemPadding) {
        this.context = context;
        this.folderNames = folderNames;
        this.items = items;
        this.imageLoader = imageLoader;
        this.mediaGroups = mediaGroups;
        this.itemWidth = itemWidth;
        this.itemPadding = itemPadding;

        buildFolders();

    }

    /**
     * Clears and rebuilds the rows in the key order of folderNames. A LinkedHashMap iterates in
     * insertion order, so the order MediaLoader sorted the folders into carries through to the
     * rows. An empty map gives zero rows.
     */
    private void buildFolders() {

        folders.clear();

        for (int key : folderNames.keySet()) {
            FolderEntry folderEntry = new FolderEntry();

            String folderTitle = folderNames.get(key);

            folderEntry.bucketId = key;
            folderEntry.title = folderTitle;

            folders.add(folderEntry);
        }

    }

    private class FolderEntry{
        String title;
        int bucketId;
    }

    @Override
    public int getCount() {
        return folders != null ? folders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a folder entry. Code that needs the folder's items gets
        // them through the click listener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FolderViewHolder holder;
        // Child views are inflated and looked up only when no recycled row is offered. A recycled
        // row carries its holder in its tag.
        if (convertView == null) {
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.gallery_folder_item, parent, false);
            holder = new FolderViewHolder();
            holder.root = convertView.findViewById(R.id.layout_root);
            holder.folderName = convertView.findViewById(R.id.folderName);
            holder.thumbnail = convertView.findViewById(R.id.image);
            holder.countText = convertView.findViewById(R.id.image_cnt);
            // The thumbnail height is the item width less the padding; for example, a width of 360
            // and padding of 16 give a 344-pixel-high thumbnail.
            holder.thumbnail.getLayoutParams().height = itemWidth - itemPadding;
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder)convertView.getTag();
        }

        ImageView thumbnail = holder.thumbnail;

        FolderEntry folderEntry = folders.get(position);

        String folderTitle = folderEntry.title;

        // The bucket's first item supplies the thumbnail, so the list must hold at least one item
        // or get(0) throws.
        ArrayList<ImageItem> itemsOfFolder = mediaGroups.get(folderEntry.bucketId);
        ImageItem firstImage = itemsOfFolder.get(0);

        // set image cnt
        String imgCntString = "" + itemsOfFolder.size();

        holder.folderName.setText(folderTitle);
        holder.countText.setText(imgCntString);

        imageLoader.loadImage(1, firstImage.getPath(), firstImage, thumbnail, R.drawable.bg_smile_photo);

        // A new listener is set on every bind, so a recycled row reports its current position. The
        // entry and its list are looked up again when the click happens.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderListener != null) {
                    FolderEntry folderEntry = folders.get(position);
                    ArrayList<ImageItem> items = mediaGroups.get(folderEntry.bucketId);
                    folderListener.onFolderClick(position, items, items.get(0).getSource());
                }
            }
        });

        return convertView;

    }

    static class FolderViewHolder {
        LinearLayout root;
        TextView folderName;
        ImageView thumbnail;
        TextView countText;
    }


}
