/*
 * Supplies sticker thumbnails to a list view, with one row per ImageGroup in the list passed in.
 * The adapter keeps that list by reference, so later changes to it show up here. getView reuses a
 * recycled row when one is offered; otherwise it inflates a new row and caches its two image views
 * in a ViewHolder stored as the row's tag. bindView then hides the background image and hands the
 * thumbnail URI to the shared Glide loader.
 */
package inc.aire.minimemaker.ui.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.model.ImageGroup;

import java.util.List;

public class StickerAdapter extends BaseAdapter {


    List<ImageGroup> items;
    Context context;

    public StickerAdapter(Context context, List<ImageGroup> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * The background view is hidden on every bind, so a recycled row never shows a leftover
     * background.
     */
    private View bindView(View view, ViewHolder holder, ImageGroup item) {
        holder.background.setVisibility(View.GONE);
        GlideImageLoader.getInstance(context).load(item.getThumbnailUri(), holder.image);
        return view;
    }

    public ImageGroup getItemAt(int position){
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The position is also the id, so ids stay stable only while the list is unchanged.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_bottom_tool, null);
            holder = new ViewHolder();
            holder.image = view.findViewById(R.id.effect_image);
            holder.background = view.findViewById(R.id.effect_background);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        return bindView(view, holder, getItemAt(position));
    }

    /**
     * Stored in each row's tag so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        ImageView image;
        ImageView background;
    }
}
