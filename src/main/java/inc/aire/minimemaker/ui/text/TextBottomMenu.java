/*
 * Fills a given container with one icon button per entry of StickerLists.IconIds.iconIds and
 * reports each tap as the tapped button's index. The container passed to the constructor must be a
 * ViewGroup, because it is cast to one. Every button shares a single click listener, which reads
 * the index stored in the button's tag and forwards it to the IntCallback set by
 * setOnButtonClickListener.
 */
package inc.aire.minimemaker.ui.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import inc.aire.minimemaker.IntCallback;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;

public class TextBottomMenu extends View {

    private View container;
    private View.OnClickListener clickListener;
    private IntCallback buttonClickListener = null;

    private Context context;

    public TextBottomMenu(Context context, View container) {
        super(context);
        this.context = context;
        this.container = container;
        populateButtons();
    }



    private void populateButtons() {
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Created only once and shared by every button; each button's index comes from its tag,
        // not from the listener.
        if(clickListener == null) {
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // Taps that come before a callback is set are dropped.
                    if (buttonClickListener != null) {

                        buttonClickListener.onResult(index);
                    }
                }
            };
        }

        ((ViewGroup)container).removeAllViews();
        for(int i = 0; i < StickerLists.IconIds.iconIds.length; i++){
            View item = inf.inflate(R.layout.text_bottom_menu_item, null);
            // Each button gets an equal share of the screen width: a 1080-pixel screen with four
            // icons gives 270 pixels per button.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    MinimeApplication.getInstance().getScreenWidth() / StickerLists.IconIds.iconIds.length,
                    FrameLayout.LayoutParams.WRAP_CONTENT );
            item.setLayoutParams(layoutParams);
            item.setTag(i);
            item.setOnClickListener(clickListener);
            ((ImageView)item.findViewById(R.id.bottom_menu_item_iv)).setImageResource(StickerLists.IconIds.iconIds[i]);

            ((ViewGroup)container).addView(item);
        }

    }


    public void setOnButtonClickListener(IntCallback listener){
        buttonClickListener = listener;
    }
}
