/*
 * Builds a bottom menu from StickerLists.monkeyStickers by handing the list to a BottomMenuView in
 * the menu area. A tap stores the item's index. If the editor fragment already holds a movie, the
 * host's remove-layout dialog must confirm first, and selectItem runs from its callback.
 * selectItem reports the chosen item's id as a decimal string to the fragment's listener. The host
 * activity must be a MainFragmentActivity.
 */
package inc.aire.minimemaker.ui.bottommenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import inc.aire.minimemaker.IntCallback;
import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.model.ItemHandle;
import inc.aire.minimemaker.ui.ActionCallback;
import inc.aire.minimemaker.ui.ListenerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 하단메뉴를 현시하는 Fragment.
 */
public class BottomMenuFragment extends ListenerFragment {
    private final static String tag = BottomMenuFragment.class.getSimpleName();

    private LayoutInflater layoutInflater;

    private View menuArea;

    private BottomMenuView menuView;

    /**
     * Index into items of the last tapped entry, which selectItem reads.
     */
    private int selectedIndex;

    private List<ItemHandle> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;

        getArguments();

        View rootView = inflater.inflate(R.layout.minime_fragment_layout, null);

        setupView(rootView);

        return rootView;
    }

    /**
     * 하단메뉴목록을 적재한다.
     */
    private void loadItems() {
        selectedIndex = 0;

        // A new list holding the same ItemHandle objects as monkeyStickers, in the same order.
        items = new ArrayList<>();
        for (int i = 0; i < StickerLists.monkeyStickers.size(); i++){
            items.add(StickerLists.monkeyStickers.get(i));
        }
    }

    private void setupView(View rootView) {
        loadItems();

        initMenu(rootView);
    }

    private void selectItem() {
        if (listener != null) {
            // Nothing is reported when no listener is set; otherwise the item id is sent as a
            // string, for example 7 as "7".
            listener.onResult(Integer.toString(items.get(selectedIndex).getId()));
        }
    }

    private void initMenu(View rootView) {
        bindMenu(rootView);
    }

    private void bindMenu(View rootView) {
        menuArea = rootView.findViewById(R.id.bottom_menu_list_area);

        menuView = new BottomMenuView(getActivity(), menuArea, items);
        menuView.setOnButtonClickListener(new IntCallback() {
            @Override
            public void onResult(int index) {
                selectedIndex = index;

                // The cast fails unless the fragment is hosted by MainFragmentActivity.
                MainFragmentActivity activity = (MainFragmentActivity) getActivity();
                if (MainFragmentActivity.editorFragment.hasMovie()) {
                    // selectItem runs only when the dialog calls onAction; selectedIndex is
                    // already updated either way.
                    activity.showRemoveLayoutDialog(new ActionCallback() {
                        @Override
                        public void onAction() {
                            selectItem();
                        }
                    });
                } else {
                    selectItem();
                }
            }
        });
    }
}
