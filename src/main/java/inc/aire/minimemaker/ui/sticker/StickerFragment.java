/*
 * Builds a horizontal sticker picker from bundled assets under the folder named in the fragment
 * arguments. onActivityCreated calls setup, which fills the stickers list from the asset tree
 * before it binds views and attaches a StickerAdapter over that same list, so this order matters.
 * A tap on a row first goes through the activity's confirmation dialog when the editor already
 * holds a movie. selectItem then either reports a single sticker's URI to the listener or opens a
 * grid dialog over a folder's images and reports the one chosen.
 */
package inc.aire.minimemaker.ui.sticker;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.ActionCallback;
import inc.aire.minimemaker.ui.ListenerFragment;
import inc.aire.minimemaker.model.ImageGroup;
import inc.aire.minimemaker.model.StickerImage;
import inc.aire.minimemaker.widget.dialog.ImageGridDialog;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerFragment extends ListenerFragment {

    private static final String TAG = StickerFragment.class.getSimpleName();

    @BindView(R.id.bottom_menu_list_area)
    HListView mBottomMenuListScroll;
    private List<ImageGroup> stickers;
    private String folderName;

    private String thumbSuffix = "";


    /**
     * Stores the folder name in the argument bundle so it survives re-creation of the fragment;
     * loadStickers reads it back under the same key.
     */
    public static StickerFragment newInstance(String folderName) {
        Bundle bundle = new Bundle();
        bundle.putString("folderName", folderName);
        StickerFragment stickerFragment = new StickerFragment();
        stickerFragment.setArguments(bundle);
        return stickerFragment;
    }

    private void loadStickers(){

        folderName = getArguments().getString("folderName");

        // Only the "minimes" folder keeps its thumbnails in a "thumb" subfolder; every other
        // folder uses its images as their own thumbnails, with the suffix left empty.
        if(folderName.equals("minimes")) {
            thumbSuffix = "/thumb";
        }


        stickers = new ArrayList<ImageGroup>();
        try {
            AssetManager assetManager = getResources().getAssets();
            String[] files = assetManager.list(folderName);

            for (String fileName : files) {
                String iconDir = folderName + "/" + fileName;
                // A name with a dot after its first character is taken as a single image file; any
                // other name, including one that starts with a dot, is listed as a folder.
                if(fileName.lastIndexOf(".") >0){
                    ImageGroup imageGroup = new ImageGroup();
                    imageGroup.setGroup(false);
                    imageGroup.setName(fileName);
                    imageGroup.setThumbnailUri("file:///android_asset/" + iconDir);

                    stickers.add(imageGroup);
                }
                else {
                    String[] assets = assetManager.list(iconDir);
                    // Empty folders are skipped, so they never produce a row.
                    if (assets.length > 0) {
                        ImageGroup imageGroup = new ImageGroup();
                        ArrayList<StickerImage> imageItemList = new ArrayList<StickerImage>();

                        imageGroup.setGroup(true);
                        imageGroup.setName(fileName);
                        imageGroup.setThumbnailUri("file:///android_asset/" + iconDir + thumbSuffix + "/" + assets[0]);


                        for (String file : assets) {
                            // Any asset whose name contains "00" anywhere is excluded from the
                            // picker, not only names that start with it, and so is a folder
                            // ("thumb").
                            if(!file.contains("00") && file.lastIndexOf(".") >0) {
                                StickerImage imageItem = new StickerImage();
                                // The full image comes from the folder itself while the thumbnail
                                // may come from the thumb subfolder, so the two URIs differ only
                                // for "minimes".
                                imageItem.setImageUri("file:///android_asset/" + iconDir + "/" + file);
                                imageItem.setThumbnailUri("file:///android_asset/" + iconDir + thumbSuffix + "/" + file);
                                imageItem.setName(file);

                                imageItemList.add(imageItem);
                            }
                        }

                        imageGroup.setImageItemList(imageItemList);
                        stickers.add(imageGroup);
                    }
                }
            }
        } catch (IOException e) {
            // If a listing fails, the error is printed and the list keeps the rows added before
            // the failure, so the picker may show only some stickers.
            e.printStackTrace();
        }

    }

    /**
     * position indexes the stickers list in the same order the adapter shows it.
     */
    private void selectItem(final int position) {
        ImageGroup image = stickers.get(position);

        if (image.isGroup()) {
            ArrayList<StickerImage> images = stickers.get(position).getImageItemList();
            ArrayList<String> imageUris = new ArrayList<>();
            // A group without an item list opens the dialog with no images.
            if (images != null) {
                for (StickerImage imageItem : images) {
                    imageUris.add(imageItem.getThumbnailUri());
                }
            }
            // The dialog's URIs are built in the same order as images, so its click position
            // indexes images directly; the listener gets the full image URI, not the thumbnail
            // that was shown.
            final ImageGridDialog dialog = ImageGridDialog.newInstance(imageUris);
            dialog.setItemClickListener(new ImageGridDialog.ItemClickListener() {
                @Override
                public void onItemClick(int position, String item) {
                    if (listener != null) {
                        listener.onResult(images.get(position).getImageUri());

                    }
                    dialog.dismiss();
                }
            });
            dialog.show(getFragmentManager(), "stickerDialog");
        } else {
            if (listener != null) {
                // For a single file the thumbnail URI is the asset itself, so it serves as the
                // result.
                listener.onResult(image.getThumbnailUri());
            }
        }
    }

    private void setup(View root) {
        loadStickers();
        bindViews(root);
    }

    private void bindViews(View root) {
        ButterKnife.bind(this, root);

        setupList(root);
    }


    private void setupList(View container) {
        mBottomMenuListScroll.setAdapter(new StickerAdapter(getActivity(), stickers));
        mBottomMenuListScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                MainFragmentActivity activity = (MainFragmentActivity) getActivity();
                // When the editor already holds a movie, the selection waits until the user
                // confirms the activity's dialog; otherwise it runs at once.
                if(MainFragmentActivity.editorFragment.hasMovie()){
                    activity.showRemoveLayoutDialog(new ActionCallback() {
                        @Override
                        public void onAction() {

                            selectItem(position);

                        }

                    });
                } else {
                    selectItem(position);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setup(getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; setup waits for onActivityCreated, where getView returns this
        // root.
        View root = inflater.inflate(R.layout.sticker_fragment_layout, null);
        return root;
    }


}
