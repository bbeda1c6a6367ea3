/*
 * Hosts the minime editor, which restores, loads, builds, saves and exports a MinimeData project
 * drawn on an EditorLayout. Loading turns each ItemData into EditorItemView layers: face, sticker
 * and text items are merged into two shared layers, and the type 8 item is kept as the link
 * string. Building reverses this by reading every layer's ItemData back and appending the link.
 * Picked content arrives through onResult and is routed by the current edit mode. The saving flag
 * is set by loadMinime and exportMinime, and saveMinime returns null while it is set.
 */
package inc.aire.minimemaker.editor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.StringCallback;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.db.data.DataCache;
import inc.aire.minimemaker.editor.templates.LoadMinimeTask;
import inc.aire.minimemaker.editor.templates.TemplateListLoader;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.model.TemplateInfo;
import inc.aire.minimemaker.ui.LoadingDialog;
import inc.aire.minimemaker.ui.text.model.OptionItem;
import inc.aire.minimemaker.util.ImageUtils;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.widget.activity.WriteMinimeInfoActivity;
import inc.aire.minimemaker.widget.customview.HighlightView;

import java.util.ArrayList;

public class EditorFragment extends Fragment implements StringCallback {


    /**
     * Filled by ButterKnife in bindViews and null before onCreateView, which is why setMode and
     * clearSelection check it for null.
     */
    @BindView(R.id.editor_layer) EditorLayout mEditorLayout;

    @BindView(R.id.recommend_minime_layout)
    ViewGroup previewLayout;

    @BindView(R.id.package_name)
    TextView packageName;

    /**
     * Captured in onCreate and cleared in onDestroy; it is the Context for new item views, loading
     * dialogs, toasts and the data cache.
     */
    private Context hostActivity;

    public static EditorFragment newInstance() {
        return new EditorFragment();
    }

    /**
     * The item view for the current edit mode, as chosen by setMode or by the last onResult; null
     * when the mode has no view.
     */
    private EditorItemView selectedItemView;

    /**
     * The project being edited; null after resetEditor until a load or buildMinime supplies one.
     */
    private MinimeData minimeProject;

    /** The link page's URL, kept as a type 8 item of the minime. */
    private String link;

    /**
     * The current edit mode; in onResult it is also the type given to newly made item views.
     */
    private int editMode = 0;

    /**
     * Index of the last template picked at random, -1 before any, so that loadRandomTemplate can
     * avoid picking it again.
     */
    private int lastTemplateIndex = -1;


    /**
     * Set while loadMinime or exportMinime runs.
     */
    private boolean saving = false;


    private void bindViews(View v) {
        ButterKnife.bind(this, v);
        ViewGroup.LayoutParams layoutParams = previewLayout.getLayoutParams();
        // Sizes the preview area to 9/16 of the screen width; for example, 1080 px wide gives
        // (int) 607.5 = 607 px high.
        layoutParams.height = (int) (MinimeApplication.getInstance().getScreenWidth() * 0.5625f);

    }

    private void restoreMinime() {
        MinimeData lastMinime = DataCache.getInstance(getContext()).getLatestItem();

        // The most recent cached project takes priority over any template.
        if (lastMinime != null ) {
            loadMinime(lastMinime);
        } else {
            // 디폴트가 있어야 겠지?
            if (MinimeApplication.getInstance().getPreferenceStorage().getBoolean("firstLaunch", true)) {
                // Only the first launch with an empty cache gets a random template; the preference
                // is cleared right after, so later launches with an empty cache start with a blank
                // editor.
                loadRandomTemplate();
                MinimeApplication.getInstance().getPreferenceStorage().putBoolean("firstLaunch", false);
            }
        }
    }


    public void setMode(int mode) {
        Logger.debug("####", "setMode " + mode);

        editMode = mode;
        // Before the views are bound, only the mode is stored; loadMinime calls setMode again
        // later to apply it to the layout.
        selectedItemView = (mEditorLayout != null) ? mEditorLayout.findItemViewForMode(editMode) : null;
        if (mEditorLayout != null) {
            mEditorLayout.setEditMode(mode);
            mEditorLayout.setSelectView(selectedItemView);
        }

    }


    /**
     * Rebuilds the editor from a MinimeData; a null minime only shows a failure toast and closes
     * the loading dialog.
     */
    public void loadMinime(MinimeData minime) {

        // Raised for the whole load so that saveMinime refuses to save a half-built editor; it is
        // lowered at the end even after a failure, because the catch swallows the exception.
        saving = true;
        try {

            if (minime != null) {

                // Clears the layers, the link and the project first, so the link below can come
                // only from this minime's type 8 item.
                resetEditor();

                this.minimeProject = minime;

                packageName.setText(minime.getTitle());

                Handler handler = new Handler(Looper.getMainLooper());

                ArrayList<ItemData> stickers = new ArrayList<>();
                // Items of type 3, 4 and FACE are held back to be merged into shared layers, and
                // the type 8 item only sets the link; every other type gets its own view, filed
                // under the mode equal to its type.
                for (int i = 0; i < minime.getItemDataList().length; i++) {

                    if (minime.getItemDataList()[i].TYPE == 3) {
                        Logger.debug("####", "loadMinimeData STICKER " + minime.getItemDataList()[i].toString());
                        stickers.add(minime.getItemDataList()[i]);
                        continue;
                    } else if (minime.getItemDataList()[i].TYPE == 4) {
                        Logger.debug("####", "loadMinimeData TEXT " + minime.getItemDataList()[i].toString());

                        stickers.add(minime.getItemDataList()[i]);
                        continue;

                    } else if (minime.getItemDataList()[i].TYPE == ItemData.FACE) {
                        Logger.debug("####", "loadMinimeData FACE " + minime.getItemDataList()[i].toString());

                        stickers.add(minime.getItemDataList()[i]);
                        continue;
                    } else if (minime.getItemDataList()[i].TYPE == 8) {
                        link = minime.getItemDataList()[i].PATH;
                        continue;
                    } else {

                        final EditorItemView itemView = new EditorItemView(hostActivity, minime.getItemDataList()[i]);
                        Logger.debug("####", "loadMinimeData normal " + itemView.toString());

                        addItemInMode(itemView, itemView.type);
                        // Added hidden and revealed 100 ms later by a Runnable posted to the main
                        // looper.
                        itemView.setVisibility(View.INVISIBLE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemView.show();
                            }
                        }, 100);
                    }
                }

                if (!stickers.isEmpty()) {

                    // Two host views take all the held-back items: FACE items go to the face host,
                    // and types 3 and 4 go to the type 3 host. Both hosts are added even if one of
                    // them ends up with no children.
                    EditorItemView targetForFaceLayer = new EditorItemView(hostActivity, ItemData.FACE);
                    EditorItemView targetForTextLayer = new EditorItemView(hostActivity, 3);
                    addItemInMode(targetForFaceLayer, targetForFaceLayer.type);
                    addItemInMode(targetForTextLayer, targetForTextLayer.type);

                    for (ItemData item : stickers) {
                        Logger.debug("####", "loadMinimeData SubItemList " + item.toString());

                        EditorItemView targetForAdd;

                        if (item.TYPE == ItemData.FACE) {
                            targetForAdd = targetForFaceLayer;
                        } else {
                            targetForAdd = targetForTextLayer;
                        }


                        // The host is retyped to each item's type before that item's image is
                        // added; after a type 3 item followed by a type 4 item, the text host ends
                        // up as type 4.
                        targetForAdd.setItemViewType(item.TYPE);
                        targetForAdd.setImageUri(item);

                        // The child just created is found by the item's ID and given back its
                        // saved state; when nothing matches, the child keeps its defaults.
                        HighlightView selectedChild = targetForAdd.findHighlightView(item.ID);

                        if (selectedChild != null) {
                            selectedChild.restoreFromState(item);
                        }
                    }

                    // Both overlays are refreshed once, after every child has had its state
                    // restored.
                    targetForFaceLayer.getImageViewOverlay().refresh();
                    targetForTextLayer.getImageViewOverlay().refresh();

                }

                // The dialog closes 400 ms later, after the 100 ms reveals of the separate item
                // views have been posted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismissDialog(hostActivity);
                    }
                }, 400);

                // Reapplies the current mode so that the selection points at the newly loaded view
                // for that mode.
                setMode(editMode);
            } else {
                ToastUtils.showToast(getContext(), R.string.str_common_loading_fail);
                LoadingDialog.dismissDialog(hostActivity);
            }

        } catch (Exception e) {
            // Any exception gives the same toast and dialog dismissal as a null minime; views
            // added before the failure stay in the layout.
            ToastUtils.showToast(getContext(), R.string.str_common_loading_fail);
            LoadingDialog.dismissDialog(hostActivity);
            e.printStackTrace();
        }
        saving = false;

    }


    public void addItem(EditorItemView itemView) {

        Logger.debug("####","addItem ");
        // New items are layered above the top-layer count; with 2 top-layer items, the new one
        // gets layer 2 + 4 + 1 = 7.
        itemView.layer = mEditorLayout.getAllTopLayerCount() + 4 + 1;
        mEditorLayout.addItemView(itemView, editMode);
    }


    /**
     * Unlike addItem, this leaves the item's layer unchanged and files the item under the given
     * mode instead of the current one.
     */
    public void addItemInMode(EditorItemView itemView, int mode) {

        Logger.debug("####","addItem mode : " + mode);
        mEditorLayout.addItemView(itemView, mode);
    }

    public void applyTextOption(OptionItem option) {
        mEditorLayout.setTextItemOptionChange(option);
    }


    /**
     * Receives a picked URL, or null, and applies it to the view for the current edit mode,
     * reusing that mode's view when one already exists.
     */
    @Override
    public void onResult(final String url) {

        EditorItemView targetItemView = null;

        // Modes 1 to 4 drop the current top-layer selection before adding; a new view takes the
        // mode as its type, and a reused view is retyped to the current mode. Mode 8 keeps the
        // link. Unlisted modes leave the selection null.
        switch (editMode) {

            // Mode 0 keeps the current top-layer selection and only sets the image.
            case 0:
                targetItemView = mEditorLayout.findItemViewForMode(editMode);

                if (targetItemView == null) {
                    targetItemView = new EditorItemView(hostActivity, editMode);
                    addItem(targetItemView);
                }

                if (url != null) {
                    targetItemView.setImageUri(Uri.parse(url));
                }
                break;

            case 1:
            case 2:
                targetItemView = mEditorLayout.findItemViewForMode(editMode);
                clearSelection();
                if (targetItemView == null) {
                    targetItemView = new EditorItemView(hostActivity, editMode);
                    addItem(targetItemView);
                }

                if (url != null) {
                    targetItemView.setImageUri(Uri.parse(url));
                    // The updated overlay becomes the top layer's selected view, but only when a
                    // URL was given.
                    mEditorLayout.getTopLayer().setCurrentSelectedView(targetItemView.getImageViewOverlay());
                }

                break;

            case 3:
                targetItemView = mEditorLayout.findItemViewForMode(editMode);
                clearSelection();
                if (targetItemView == null) {
                    targetItemView = new EditorItemView(hostActivity, 3);
                    addItem(targetItemView);
                } else {
                    // 스티커도 하나의 레이어
                    targetItemView.setItemViewType(editMode);
                }

                if (url != null) {
                    targetItemView.setImageUri(Uri.parse(url));
                    mEditorLayout.getTopLayer().setCurrentSelectedView(targetItemView.getImageViewOverlay());
                }

                break;

            case 4:
                targetItemView = mEditorLayout.findItemViewForMode(editMode);
                clearSelection();
                if (targetItemView == null) {
                    targetItemView = new EditorItemView(hostActivity, editMode);
                    addItem(targetItemView);
                } else {
                    // 스티커도 하나의 레이어
                    targetItemView.setItemViewType(editMode);
                }

                if (url != null) {
                    targetItemView.setImageUri(Uri.parse(url));
                    mEditorLayout.getTopLayer().setCurrentSelectedView(targetItemView.getImageViewOverlay());
                }

                break;
            case 8:
                // The URL is stored as the link even when it is null; no view is touched, so the
                // selection below becomes null.
                link = url;
                break;
            case 6:

                targetItemView = mEditorLayout.findItemViewForMode(editMode);
                if (targetItemView == null) {
                    targetItemView = new EditorItemView(hostActivity, editMode);
                    addItem(targetItemView);
                } else {
                    // Mode 6 recentres an existing view instead of keeping its position.
                    mEditorLayout.setViewCenter(targetItemView);
                }

                if (url != null) {
                    targetItemView.setImageUri(Uri.parse(url));
                }

                break;
        }

        // Whatever the branch chose, including null, replaces both the fragment's selection and
        // the layout's.
        selectedItemView = targetItemView;
        mEditorLayout.setSelectView(selectedItemView);

    }


    /**
     * The index is used as an edit mode.
     */
    public EditorItemView getItemView(int index) {
        return mEditorLayout.findItemViewForMode(index);
    }


    public void clearSelection() {

        if (mEditorLayout != null && mEditorLayout.getTopLayer() != null) {
            mEditorLayout.getTopLayer().resetOverlays();
        }
    }

    /**
     * The cancelable dialog is dismissed by loadMinime on success, on failure or on a null result
     * from the cache.
     */
    public void loadMinimeById(String id) {
        LoadingDialog.showCancelable(hostActivity);

        loadMinime(DataCache.getInstance(hostActivity).getItem(id));
    }


    /**
     * Collects every layer's ItemData into the current project, creating the project if needed,
     * and returns it.
     */
    public MinimeData buildMinime() {

        // When the editor is empty, minimeProject is returned untouched, and it may be null.
        ArrayList<ItemData> allItems = mEditorLayout.getAllItemData();

        // 이걸 미니미 아이템으로 바꿔야 함
        if (!allItems.isEmpty()) {

            if (org.apache.commons.lang3.StringUtils.isNotEmpty(link)) {
                ItemData linkItem = new ItemData();
                linkItem.TYPE = 8;
                linkItem.PATH = link;
                // The link goes after all the layer items as a type 8 item, which loadMinime turns
                // back into the link.
                allItems.add(linkItem);
            }

            if (minimeProject == null) {
                minimeProject = new MinimeData();
            }

            if (org.apache.commons.lang3.StringUtils.isEmpty(minimeProject.getId())) {
                // A new project's id is the current epoch time in milliseconds, as a decimal
                // string.
                minimeProject.setId(String.valueOf(System.currentTimeMillis()));
            }

            if (org.apache.commons.lang3.StringUtils.isEmpty(minimeProject.getTitle())) {

                // An untitled project gets the default title filled in with the current time,
                // formatted as yyyyMMddHHmmss.
                minimeProject.setTitle(String.format(getString(R.string.str_upload_minime_default_title), org.apache.commons.lang3.time.DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss")));
            }

            // Records the layout size that the item positions were measured against.
            minimeProject.setBaseWidth(mEditorLayout.getWidth());
            minimeProject.setBaseHeight(mEditorLayout.getHeight());

            // toArray fills this new array in place, because its size matches the list exactly.
            minimeProject.setItemDataList(new ItemData[allItems.size()]);

            allItems.toArray(minimeProject.getItemDataList());

        }

        return minimeProject;
    }

    /**
     * Loads the template on a background task and loads it into the editor when it arrives; the
     * face menu is selected at once, before the template loads.
     */
    public void loadTemplate(String url) {

        LoadingDialog.showCancelable(hostActivity);
        new LoadMinimeTask(getActivity(), url, new LoadMinimeTask.OnTemplateLoadedListener() {
            @Override
            public void onTemplateLoaded(MinimeData minimeData) {
                loadMinime(minimeData);
            }
        }).execute();

        if (hostActivity instanceof MainFragmentActivity)
            ((MainFragmentActivity) hostActivity).selectFaceMenu();
    }


    /**
     * Returns null while a load or export is in progress; otherwise it builds the project, renders
     * its thumbnail and stores it in the data cache.
     */
    public MinimeData saveMinime() {

        if (saving) return null;

        final MinimeData minime = buildMinime();

        if (minime != null) {


            String saveDirectory = DataPaths.getPath(hostActivity, DataPaths.DataPathType.PATH_TYPE_DATA);
            String imageDataTimeStr = org.apache.commons.lang3.time.DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss");

            // The thumbnail is drawn from the editor layout under a time-stamped name in the data
            // directory, and the previous thumbnail is passed along.
            String thumbUrl = ImageUtils.makeThumbnail(mEditorLayout, imageDataTimeStr, saveDirectory, minime.getThumbnail());

            minime.setThumbnail(thumbUrl);

            DataCache.getInstance(hostActivity).save(minime);

        }

        return minime;

    }


    /**
     * Builds the project and renders it with MinimeMakeTask, opening the info screen when
     * rendering succeeds.
     */
    public void exportMinime() {
        // Blocks saveMinime until the task reports back; the flag is reset on the empty path and
        // in both callbacks.
        saving = true;
        final MinimeData data = buildMinime();

        if (data == null || data.getItemDataList() == null || data.getItemDataList().length <= 0) {
            // Empty data
            saving = false;

        } else {

            // The activity is captured here so that both callbacks act on it.
            final Activity host = getActivity();
            LoadingDialog.showDialog(hostActivity, false);
            MinimeMakeTask task = new MinimeMakeTask(hostActivity, data);
            task.setListener(new MinimeMakeTask.ResultListener() {
                @Override
                public void onFailure(Exception exception) {
                    saving = false;
                    exception.printStackTrace();
                    Logger.debug("####", "SaveData failed " + exception.getMessage() + " //" + data.toString());

                    LoadingDialog.dismissDialog(hostActivity);
                    ToastUtils.showToast(hostActivity, R.string.str_failed_save);

                    if (host instanceof MainFragmentActivity) {
                        ((MainFragmentActivity) host).setExternalActivityOpen(false);
                    }
                }

                @Override
                public void onSuccess(String imagePath, String id) {
                    saving = false;
                    Logger.debug("####", "SaveData success m " + data.toString());
                    LoadingDialog.dismissDialog(hostActivity);

                    // Opens the info screen with request code 115 and the project's id.
                    WriteMinimeInfoActivity.launch(host, 115, data.getId());
                }
            });

            task.start(mEditorLayout);

        }

    }

    /**
     * Replaces the project with the cached copy that has the same id; nothing happens when no
     * project is loaded.
     */
    public void reloadMinime() {
        if (minimeProject != null) {
            minimeProject = DataCache.getInstance(hostActivity).getItem(minimeProject.getId());
        }
    }

    /**
     * Empties every layer and forgets the link and project, so a later buildMinime starts a new
     * project with a fresh id and title.
     */
    public void resetEditor() {

        mEditorLayout.clearAllLayers();
        link = null;
        minimeProject = null;

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainFragmentActivity) {
            ((MainFragmentActivity) activity).resetEditCounts();
        }
    }

    public boolean hasMovie() {
        // True when any item view has the MOVIE type.
        return mEditorLayout.findItemViewOfType(ItemData.MOVIE) != null;
    }

    public void clearMovieLayer() {
        mEditorLayout.removeItemsOfType(ItemData.MOVIE);
    }

    public HighlightView getSelectedHighlight() {
        return mEditorLayout.getSelectedHighlightView();
    }

    /**
     * Picks a random installed template, different from the last one, and loads it.
     */
    public void loadRandomTemplate() {

        ArrayList<TemplateInfo> data = TemplateListLoader.loadTemplates(getActivity());
        if (data != null && data.size() > 0) {
            int total = data.size();
            // The loop starts at the last index, so it always draws at least once; for example,
            // with last index 2 of 5, a draw of 2 repeats and any other value stops the loop.
            int selectedIndex = lastTemplateIndex;

            // pick a template other than the one loaded last time
            do {
                if (selectedIndex != lastTemplateIndex) {
                    break;
                }
                selectedIndex = org.apache.commons.lang3.RandomUtils.nextInt(0, total);
            } while (true);

            lastTemplateIndex = selectedIndex;
            loadTemplate(data.get(selectedIndex).getTemplatePath());
        }
    }


    public String getMinimeId() {
        return minimeProject != null ? minimeProject.getId() : null;
    }

    public String getLink() {
        return link;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has bound the views that loadMinime needs.
        restoreMinime();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here, so hostActivity is set before any view is created.
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.editor_layer, container, false);

        bindViews(v);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, so the fragment no longer holds the activity once it is destroyed.
        hostActivity = null;
    }

}
