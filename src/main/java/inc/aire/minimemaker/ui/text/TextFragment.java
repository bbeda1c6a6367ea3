/*
 * Shows the text-mode button row and turns its taps into tab changes on the main activity.
 * onCreateView inflates the layout and binds views at once, makes the menu container visible and
 * builds a TextBottomMenu over the list area. A tap first goes through the activity's confirmation
 * dialog when the editor already holds a movie. onMenuItemSelected then passes only the four known
 * indices on to handleMenuAction, which either leaves text mode or opens the matching text tab.
 */
package inc.aire.minimemaker.ui.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.IntCallback;
import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.ui.ActionCallback;
import inc.aire.minimemaker.ui.ListenerFragment;

public class TextFragment extends ListenerFragment implements View.OnClickListener {

    private static final String TAG = TextFragment.class.getSimpleName();


    @BindView(R.id.menu_list_area_container)
    View mBottomMenuListContainer;
    @BindView(R.id.bottom_menu_list_area)
    View mBottomMenuListSv;


    private TextBottomMenu bottomMenu;

    private LayoutInflater inflater;

    private void setup(View root) {
        bindViews(root);
    }

    /**
     * Indices other than the four listed are dropped without notice.
     */
    private void onMenuItemSelected(int index) {
        if (index == StickerLists.IconIds.indexFirst) {
            handleMenuAction(index);
        } else if (index == StickerLists.IconIds.indexSecond) {
            handleMenuAction(index);
        } else if (index == StickerLists.IconIds.indexThird) {
            handleMenuAction(index);
        } else if (index == StickerLists.IconIds.indexFourth) {
            handleMenuAction(index);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void bindViews(View root) {
        ButterKnife.bind(this, root);
        mBottomMenuListContainer.setVisibility(View.VISIBLE);
        setupMenu(root);
    }

    private void setupMenu(View root) {

        bottomMenu = new TextBottomMenu(getActivity(), mBottomMenuListSv);
        bottomMenu.setOnButtonClickListener(new IntCallback() {

            @Override
            public void onResult(final int index) {
                MainFragmentActivity activity = (MainFragmentActivity) getActivity();
                // When a movie is already present, the selection waits for the user to confirm the
                // activity's dialog; otherwise it runs at once.
                if(MainFragmentActivity.editorFragment.hasMovie()){
                    activity.showRemoveLayoutDialog(new ActionCallback() {
                        @Override
                        public void onAction() {

                                onMenuItemSelected(index);

                        }

                    });
                } else {
                    onMenuItemSelected(index);
                }
            }
        });

    }

    /**
     * noIcon leaves text mode; any other index is passed to the activity as the text tab to open.
     */
    public void handleMenuAction(int index) {
        if (index == StickerLists.IconIds.noIcon) {
            ((MainFragmentActivity) getActivity()).exitTextMode();
        } else {
            ((MainFragmentActivity) getActivity()).setTextTab(index);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Views are bound here rather than in a later lifecycle call, so the menu exists before
        // the root is returned.
        View root = inflater.inflate(R.layout.text_fragment_layout, null);
        setup(root);

        return root;
    }
}
