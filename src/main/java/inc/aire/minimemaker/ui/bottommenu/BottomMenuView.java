/*
 * Fills a given container, which must be a ViewGroup, with one inflated item per ItemHandle and
 * loads each item's image through Glide using the item's id. The view itself is never added to a
 * layout; it is constructed only to build the container's children. Each child carries its list
 * index as a tag, and one shared click listener passes that index to the IntCallback set through
 * setOnButtonClickListener.
 */
package inc.aire.minimemaker.ui.bottommenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.IntCallback;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.model.ItemHandle;

import java.util.List;

/**
 * item  레이아웃을 동적으로 생성하여  하단메뉴를 현시하는 View.
 */
public class BottomMenuView extends View {
    private Context context;

    private View container;
    private List<ItemHandle> items;

    private OnClickListener clickListener;

    /**
     * Read at tap time, so it may be set after the constructor has already built the items.
     */
    private IntCallback buttonClickListener = null;

    public BottomMenuView(Context context, View container, List<ItemHandle> items) {
        super(context);

        this.context = context;

        this.container = container;
        this.items = items;

        // The container is filled during construction, so the list must be complete by then.
        populate();
    }

    private void populate() {
        final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One listener is created and shared by all children; it tells them apart by their tags.
        if (clickListener == null) {
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer index set in the loop below, so the cast unboxes it.
                    int tag = (int) v.getTag();

                    // Taps before a callback is set are ignored.
                    if (buttonClickListener != null) {
                        buttonClickListener.onResult(tag);
                    }
                }
            };
        }

        ((ViewGroup) container).removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            View child = mInflater.inflate(R.layout.minime_bottom_menu_item, null);

            // The index tag maps a tapped child back to items, for example the third child to
            // items.get(2).
            child.setTag(i);
            child.setOnClickListener(clickListener);

            ImageView imageView = child.findViewById(R.id.bottom_menu_item_iv);
            ((ViewGroup) container).addView(child);
            // getId is used as the image resource passed to the loader.
            GlideImageLoader.getInstance(getContext()).loadResource(items.get(i).getId(), imageView);
        }
    }

    public void setOnButtonClickListener(IntCallback listener) {
        this.buttonClickListener = listener;
    }
}
