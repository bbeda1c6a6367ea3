/*
 * Backs one text-option list: color swatches, font samples or decoration samples, chosen once by
 * the view type given to the constructor. The constructor fills the item list for that kind, and
 * every row then reports the same view type, so creation and binding branch on the same value. A
 * tap on a row changes the items' selection flags, rebinds the whole list so the row views show
 * selection, and passes the tapped item to the editor listener. Decorations toggle independently
 * of each other, while colors and fonts keep a single selection. Detaching the adapter drops the
 * listener and all items.
 */
package inc.aire.minimemaker.ui.text.option;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.model.TextStyle;
import inc.aire.minimemaker.ui.text.TextEditorLayout;
import inc.aire.minimemaker.ui.text.model.ColorOption;
import inc.aire.minimemaker.ui.text.model.DecorationOption;
import inc.aire.minimemaker.ui.text.model.FontOption;
import inc.aire.minimemaker.ui.text.model.OptionItem;
import inc.aire.minimemaker.widget.customview.RoundedCornerLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 텍스토 옵션(색상 설정, 글꼴 설정, 꾸미기 설정)이 변경되었을 때, 텍스트 업데이트를 위한 어댑터
 */
public class TextOptionAdapter extends RecyclerView.Adapter {


    /**
     * Filled only in the constructor, in resource or name order; emptied on detach.
     */
    private ArrayList<OptionItem> items = new ArrayList<>();
    /**
     * Used only in single-select mode, to unselect the previous choice when another row is tapped.
     */
    private OptionItem selectedItem;
    /**
     * One kind per adapter instance; compared with the StickerLists.IconIds constants everywhere.
     */
    private int viewType;
    private TextEditorLayout.TextEditorListener listener;
    /**
     * True only for decorations, so strike-through and underline can both be on at once.
     */
    private boolean multiSelect = false;
    /**
     * Set only for colors: screen width divided by the column count, with the remainder dropped.
     * For example, 1080 px over 6 columns gives 180 px square swatches.
     */
    private int itemWidth = 0;


    /**
     * A view type that matches none of the three branches leaves the list empty, so the adapter
     * shows no rows.
     */
    public TextOptionAdapter(Context context, int viewType, TextEditorLayout.TextEditorListener listener) {
        this.viewType = viewType;
        if (viewType == StickerLists.IconIds.indexSecond) {
            loadColors(context);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            itemWidth = metrics.widthPixels / TextEditorLayout.columnCount;
        } else if (viewType == StickerLists.IconIds.indexThird) {
            loadFonts(context);
        } else if (viewType == StickerLists.IconIds.indexFourth) {
            loadDecorations();
            multiSelect = true;
        }

        // May be null; click handling checks for it before each call.
        this.listener = listener;
    }

    private void loadColors(Context context) {
        Resources resources = context.getResources();
        // One ColorOption is made per entry in the array resource, keeping the resource order.
        int[] colors = resources.getIntArray(R.array.text_color_option);
        for (int color : colors) {
            ColorOption option = new ColorOption();
            option.setValue(color);
            items.add(option);
        }
    }

    private void loadDecorations() {
        // Strike-through is added first and underline second, so they always appear in that order.
        DecorationOption decorationOption = new DecorationOption();
        decorationOption.setValue(DecorationOption.DecorationType.STRIKE_THROUGH);
        items.add(decorationOption);
        decorationOption = new DecorationOption();
        decorationOption.setValue(DecorationOption.DecorationType.UNDERLINE);
        items.add(decorationOption);
    }

    /**
     * Each font row's sample text is the font's own name, drawn in that font. A name with no map
     * entry gets a null typeface, because HashMap.get returns null.
     */
    private void loadFonts(Context context) {
        HashMap<String, Typeface> fontMap = MinimeApplication.getInstance().getTypefaceMap();
        TextStyle textStyle;
        FontOption fontOption;
        Typeface typeface;
        for (String key : MinimeApplication.getInstance().getTypefaceNames()) {
            typeface = fontMap.get(key);
            fontOption = new FontOption();
            textStyle = new TextStyle();
            textStyle.setText(key);
            // The size comes from the titleMaxLength constant.
            textStyle.setSize(StickerLists.IconIds.titleMaxLength);
            textStyle.setTypeface(typeface);
            textStyle.setFontName(key);
            fontOption.setValue(textStyle);
            items.add(fontOption);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OptionItem item = items.get(position);
        if (viewType == StickerLists.IconIds.indexSecond) {
            ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
            ColorOption colorOption = (ColorOption) item;
            // Sets the swatch's background to the packed color int from the resource array.
            colorViewHolder.swatch.setBackgroundColor(colorOption.getValue());
        } else if (viewType == StickerLists.IconIds.indexThird) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            FontOption fontOption = (FontOption) item;
            textViewHolder.label.setTypeface(fontOption.getValue().getTypeface());
            textViewHolder.label.setText(fontOption.getValue().getText());
        } else if (viewType == StickerLists.IconIds.indexFourth) {
            TextViewHolder decorationHolder = (TextViewHolder) holder;
            DecorationOption decorationOption = (DecorationOption) item;
            decorationHolder.label.setText(decorationHolder.itemView.getContext().getString(R.string.str_cyworld_uppercase));
            // OR keeps the label's current paint flags and adds this decoration's flag.
            decorationHolder.label.setPaintFlags(decorationHolder.label.getPaintFlags() | decorationOption.getValue().getPaintFlag());
        }

        // Mirrors the model's flag onto the row view, so state-based backgrounds show the choice;
        // setSelected is called only when the state differs.
        if (holder.itemView.isSelected() != item.isSelected()) {
            holder.itemView.setSelected(item.isSelected());
        }
    }

    /**
     * Every row reports the adapter-wide kind, so onCreateViewHolder receives the same value the
     * constructor branched on.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == StickerLists.IconIds.indexSecond) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text_editor_option_color_item, parent, false);
            // Color rows are forced square at the width worked out in the constructor.
            view.getLayoutParams().width = itemWidth;
            view.getLayoutParams().height = itemWidth;
            holder = new ColorViewHolder(view);
        } else if (viewType == StickerLists.IconIds.indexThird) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text_editor_option_font_item, parent, false);
            holder = new TextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text_editor_option_font_item, parent, false);
            holder = new TextViewHolder(view);
        }

        // Final copy, so the anonymous click listener can reach the holder.
        final BaseViewHolder h = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the holder may have been rebound to
                // another row since it was created.
                int position = h.getAdapterPosition();
                // A tap before the list is laid out again after the last one finds no row.
                if (position == RecyclerView.NO_POSITION) return;
                if (multiSelect) {
                    OptionItem item = items.get(position);
                    // Toggles this item only. The listener receives the item whether it was just
                    // turned on or off, so it must read isSelected to tell which.
                    item.setSelected(!item.isSelected());
                    // Rebinds all rows so every row view's selected state matches the model.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemAdded(item);
                    }
                } else {
                    // Tapping the already-selected row clears it here and sets it again below, so
                    // it stays selected and the listener is called again.
                    if (selectedItem != null)
                        selectedItem.setSelected(false);

                    selectedItem = items.get(position);
                    selectedItem.setSelected(true);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemAdded(selectedItem);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * After this, the adapter holds no items or listener and shows zero rows until a new adapter
     * is built.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        listener = null;
        items.clear();
    }

    /**
     * Common base type, so onCreateViewHolder can keep either holder kind in one variable.
     */
    private class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ColorViewHolder extends BaseViewHolder {

        /**
         * Swatch view colored by the bound ColorOption.
         */
        RoundedCornerLayout swatch;

        public ColorViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorView);
        }
    }

    private class TextViewHolder extends BaseViewHolder {

        /**
         * Label showing either a font sample or the decorated sample text.
         */
        TextView label;

        public TextViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.textView);
        }
    }
}
