/*
 * Lets the user pick pictures from the device, or take a new one with the camera, and hands the
 * choice to the image editor. On creation MediaLoader fills the full picture list and the folder
 * maps. Two ImageGridAdapter instances and a FolderGridAdapter show them inside a two-page
 * ViewPager, and switchTab keeps currentTab, the tab buttons, page titles and each list's
 * CameraScrollTouchListener in step. Picks arrive in onItemClick and are kept in checkedItems; for
 * from types 30 and 50 they are copied into EditorImageHolder before the editor is launched with
 * request code 105. A camera photo goes to a file whose Uri survives recreation, and the editor's
 * result path goes back to the caller through setResult.
 */
package inc.aire.minimemaker.ui.gallery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.ui.gallery.image_editor.EditorImageHolder;
import inc.aire.minimemaker.util.DeviceInfo;
import inc.aire.minimemaker.util.DisplayUtils;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This is Whole Picture Select Activity.
 * 
 */
public class ImageGalleryActivity extends BaseActivity implements View.OnClickListener, FolderGridAdapter.FolderSelectListener, ImageGridAdapter.ItemClickListener {
	private final static String TAG = ImageGalleryActivity.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and outlives the activity; initData resets it and
     * setMaxCount pushes it into gridAdapter.
     */
    public static int maxCount = 1;

	String titleText;
	ListView folderListView ;
    ListView allListView ;
	/**
	 * Only ever read here (null checks and tag lookups); no page layout assigns it.
	 */
	ListView allPageListView ;
	ListView calendarListView;
	ViewPager viewPager;
    RelativeLayout allPageLayout;
    RelativeLayout folderPageLayout;
    RelativeLayout calendarPageLayout;
    FolderGridAdapter folderGridAdapter;
	GridView folderGridView ;
	public Uri cameraUri;
    private String cameraFileName;
    private File cameraFile;

	protected ThumbnailLoader thumbnailLoader;


    /**
     * Source of allItems, folderNames and folderItems; onDestroy closes it.
     */
    protected MediaLoader dataLoader;

    final int allColumns = 3;
    final int folderColumns = 3;
    final int calendarColumns = 4;
    final float scaleFactor = 0.1f;
    boolean needCamera = true;
    int fromType ;


	protected ImageGridAdapter gridAdapter;
	protected ImageGridAdapter listAdapter;

    /**
     * Replaced by the loader's list in initData, after which gridAdapter is built over it and
     * switchTab(0) shows it.
     */
    protected ArrayList<ImageItem> allItems = new ArrayList<ImageItem>();
    /**
     * onFolderClick replaces this reference with the tapped folder's list, so the adapters get the
     * new list through setImages, not through the reference they were built with.
     */
    protected ArrayList<ImageItem> filteredItems=new ArrayList<ImageItem>();
    /**
     * Folder ids to display names in the loader's insertion order; the same integer keys index
     * folderItems.
     */
    protected LinkedHashMap<Integer,String> folderNames = new LinkedHashMap<Integer,String>();
    protected HashMap<Integer,ArrayList<ImageItem>> folderItems = new HashMap<Integer,ArrayList<ImageItem>>();
    /**
     * Pictures in the order they were picked; with a selection limit of 1 it holds at most the
     * latest pick.
     */
    protected ArrayList<ImageItem> checkedItems = new ArrayList<ImageItem>();


    private RelativeLayout pagerLayout = null;
    private LinearLayout cameraContainer = null;
    private LinearLayout tabLayout = null;

    /**
     * 0 = all pictures, 1 = folder grid, 2 = calendar page, 3 = one folder's pictures, 4 =
     * calendar contents; onBackPressed and the title click both branch on it.
     */
    int currentTab = 0;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_main);
        // A screen rebuilt while the camera app runs gets its photo's Uri back
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        initData();
		initTitleBar();
		initViews();
	}
    private void initData(){
        titleText = getString(R.string.whole_picture);
        // Thumbnail size is three quarters of the screen width, truncated to int.
        thumbnailLoader = new ThumbnailLoader(context, (int) (DeviceInfo.getScreenWidth(this) * 0.75F));
        // A missing "from" extra gives 1, which takes the multi-pick branch below.
        fromType = getIntent().getIntExtra("from", 1);
        needCamera = getIntent().getBooleanExtra("needCamera",true);

        // maxCount is static, so every visit sets it: a limit left by an earlier visit would let
        // the editor open an earlier pick.
        if(fromType == 1){
            maxCount = 20;
        } else {
            maxCount = 1;
        }
        // The loader is filled at once, on this thread, before any view exists, so every adapter
        // built in initViews already sees the full lists.
        dataLoader = new MediaLoader(this);
        dataLoader.loadMedia();
        allItems = dataLoader.getMediaItems();
        folderNames = dataLoader.getFolderNames();
        folderItems = dataLoader.getMediaGroups();
    }
    /**
     * Makes sure the photo file and its directory exist before the camera app writes to it.
     */
    private  void prepareCameraFile(File file){
        try {
            File destDir = new File(file.getParent());
            // An existing file is left as it is, so its directory is assumed to exist too.
            if (!file.exists()) {
                destDir.mkdirs();
                file.createNewFile();
            }

            // A .nomedia file tells Android's media scanner to skip this directory, keeping
            // temporary camera files out of other galleries; createNewFile simply returns false
            // when it is already there.
            File nomedia = new File(destDir.getPath(),".nomedia");
            nomedia.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	private void initTitleBar() {
        titleBar.titleText.setText(R.string.image_gallery_title);
        // Tapping the title resets the scroll/camera state of whichever list belongs to
        // currentTab; tabs with no listener attached (needCamera false) do nothing.
        titleBar.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				switch (currentTab) {
					case 0:
						if(allListView != null
								&& allListView.getTag() != null
								&& allListView.getTag() instanceof CameraScrollTouchListener) {
							((CameraScrollTouchListener) allListView.getTag()).resetViewState();
						}
						break;
					case 1:
						if (folderGridView != null
								&& folderGridView.getTag() != null
								&& folderGridView.getTag() instanceof CameraScrollTouchListener) {
							((CameraScrollTouchListener) folderGridView.getTag()).resetViewState();
						}
						break;
					case 2:
						if (allPageListView != null
								&& allPageListView.getTag() != null
								&& allPageListView.getTag() instanceof CameraScrollTouchListener) {
							((CameraScrollTouchListener) allPageListView.getTag()).resetViewState();
						}
						break;
					case 3:
						if (folderListView != null
								&& folderListView.getTag() != null
								&& folderListView.getTag() instanceof CameraScrollTouchListener) {
							((CameraScrollTouchListener) folderListView.getTag()).resetViewState();
						}
						break;
					case 4:
						if (calendarListView != null
								&& calendarListView.getTag() != null
								&& calendarListView.getTag() instanceof CameraScrollTouchListener) {
							((CameraScrollTouchListener) calendarListView.getTag()).resetViewState();
						}
						break;
				}
            }
        });

        titleBar.leftImageView.setVisibility(View.VISIBLE);
        titleBar.leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.rightImageView.setVisibility(View.GONE);

	}

	private void initViews() {

        // The upload-button fragment's visibility is toggled once, so if the layout shows it, it
        // ends hidden when the camera is not wanted.
        if(!needCamera){
            switchFragment(getSupportFragmentManager().findFragmentById(R.id.upload_btn_fragment));
        }

        findViewById(R.id.camera_button).setOnClickListener(this);




		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(new GalleryPagerAdapter(this));

        View btnAll = findViewById(R.id.layout_btn_all);
        btnAll.setOnClickListener(this);

        View btnFolder = findViewById(R.id.layout_btn_folder);
        btnFolder.setOnClickListener(this);

        View btnCalendar = findViewById(R.id.layout_btn_calendar);
        btnCalendar.setOnClickListener(this);

        int gridScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Three columns across the screen less 6 dp of margin on each side: on a 1080 px screen
        // where dpToPx(6.0) gives 18, (1080 − 36) / 3 = 348 px per cell.
        int gridItemWidth = (int) Math.round((gridScreenWidth-DisplayUtils.dpToPx(this,6.0)*2)/(double) allColumns);

        gridAdapter = new ImageGridAdapter(this, filteredItems, allItems, thumbnailLoader,gridItemWidth);
        // Same formula with four columns: (1080 − 36) / 4 = 261 px.
        int listItemWidth = (int) Math.round((gridScreenWidth-DisplayUtils.dpToPx(this,6.0)*2)/(double) calendarColumns);
		// Shares the thumbnail loader and the full list with gridAdapter but has its own cell
		// width; onFolderClick later points it at one folder's pictures.
		listAdapter = new ImageGridAdapter(this, filteredItems, allItems, thumbnailLoader,listItemWidth);
        gridAdapter.setItemClickListener(this);
		listAdapter.setItemClickListener(this);

        initPageListener();


        // Only gridAdapter gets the limit; onItemClick reads the limit back from gridAdapter even
        // when the tap came from listAdapter.
        setMaxCount(maxCount);

        updateSelection();

        pagerLayout = findViewById(R.id.layout_pager);

        cameraContainer = findViewById(R.id.ll_frg_camera_container);

        tabLayout = findViewById(R.id.layout_tab);

        // Deferred with post rather than called here, because switchTab(0) uses allPageLayout
        // without a null check and that field is set only when the pager builds page 0.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if(viewPager != null){
                        viewPager.setCurrentItem(0);
                        switchTab(0, "", "");
                }
            }
        });
	}

    private void initPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 to 2 map to tabs; tabs 3 and 4 are reached by drilling into a
                // folder or calendar entry, never by swiping.
                switch (position) {
                    case 0:
                        switchTab(0, "", "");
                        break;
                    case 1:
                        switchTab(1, "", "");
                        break;
                    case 2:
                        switchTab(2,"","");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(int position,ImageItem item, View view) {
        // The adapter has already flipped the item's selected flag; with a limit of 1 the earlier
        // pick is dropped so the list holds just this one.
        if(item.isSelected() && gridAdapter.getSelectionLimit() == 1){
            checkedItems.clear();
        }
        if(item.isSelected()){
            checkedItems.add(item);
        }else{
            // Removing an item that is not in the list is a harmless no-op, so a deselect is
            // always safe to forward.
            checkedItems.remove(item);
        }

        updateSelection();
        // For the editor flows (30 and 50, which initData limits to one pick) a single tap goes
        // straight to the editor; other from types only collect picks here.
        if (fromType == 30) {
            ArrayList<ImageItem> list = getCheckedItems();
            if(list.size() > 0){
                // The holder is a shared singleton, so it is cleared before loading to drop
                // pictures from an earlier edit.
                EditorImageHolder.getInstance().clear();
                EditorImageHolder.getInstance().loadFromItems(list);
                // Request code 105 is not 1, so the editor's result lands in the path-returning
                // branch of onActivityResult.
                ActivityLauncher.startImageEditor(ImageGalleryActivity.this,fromType,105);

            }else{
                ToastUtils.showToast(this,R.string.gallery_no_picture);
            }
        }else if(fromType == 50){
            ArrayList<ImageItem> list = getCheckedItems();
            if(list.size() > 0){
                EditorImageHolder.getInstance().clear();
                EditorImageHolder.getInstance().loadFromItems(list);
                ActivityLauncher.startImageEditor(ImageGalleryActivity.this,fromType,105);

            }else{
                ToastUtils.showToast(this,R.string.gallery_no_picture);
            }

        }
    }

    /**
     * The title and count arguments are used only for tabs 3 and 4; tab 0 builds its own, and tabs
     * 1 and 2 ignore them.
     */
    protected void switchTab(final int position,String titleText, String picCnt) {
        currentTab = position;
        View allBtn = findViewById(R.id.layout_btn_all);
        View folderBtn = findViewById(R.id.layout_btn_folder);
        // Both buttons are cleared first so that at most one ends selected; tabs 2 and 4 leave
        // both unselected.
        allBtn.setSelected(false);
        folderBtn.setSelected(false);
        if (position == 0) {
            allBtn.setSelected(true);
            allPageLayout.setVisibility(View.VISIBLE);
            gridAdapter.setImages(allItems);
            this.titleText = getString(R.string.str_image_gallery_whole_picture);
            setTitleText(allPageLayout, this.titleText);
            // Count label is the number followed by a localized suffix, e.g. 57 pictures give "57"
            // plus the pic-count label.
            setCountText(allPageLayout, allItems.size() + context.getString(R.string.writecalendar_pic_cnt_lable));
            // Every call puts the listener of the current tab's list in one state and the other
            // four lists' listeners in the other, so the camera header follows only the visible
            // list.
            hideUploadButton(allPageListView);
            hideUploadButton(folderGridView);
            hideUploadButton(folderListView);
            hideUploadButton(calendarListView);
            showUploadButton(allListView);
        } else if (position == 3) {
            // Folder contents live on the folder page, so this step runs only once the pager has
            // built that page.
            if(allPageLayout != null){
                folderBtn.setSelected(true);
                folderPageLayout.setVisibility(View.VISIBLE);
                setTitleText(folderPageLayout, this.titleText);
                setCountText(folderPageLayout, picCnt);

                hideUploadButton(allPageListView);
                hideUploadButton(folderGridView);
                hideUploadButton(allListView);
                hideUploadButton(calendarListView);
                showUploadButton(folderListView);
            }
        } else if (position == 4) {
            if (calendarPageLayout != null) {
                calendarPageLayout.setVisibility(View.VISIBLE);
                setTitleText(calendarPageLayout, this.titleText);
                setCountText(calendarPageLayout, picCnt);

                hideUploadButton(allPageListView);
                hideUploadButton(folderGridView);
                hideUploadButton(allListView);
                hideUploadButton(folderListView);
                showUploadButton(calendarListView);
            }
        } else if (position == 1) {
            // Going back to the folder grid hides the single-folder list that shares its page.
            if (folderGridView != null) {
                folderBtn.setSelected(true);

                folderGridView.setVisibility(View.VISIBLE);
                if (folderPageLayout != null) {
                    folderPageLayout.setVisibility(View.GONE);
                }

                hideUploadButton(allPageListView);
                hideUploadButton(calendarListView);
                hideUploadButton(allListView);
                hideUploadButton(folderListView);
                showUploadButton(folderGridView);
            }
        } else if (position == 2) {
            if (allPageListView != null) {
                allPageListView.setVisibility(View.VISIBLE);
            }
            if (calendarPageLayout != null) {
                calendarPageLayout.setVisibility(View.GONE);
                hideLoadingLayout();
            }
            hideUploadButton(folderGridView);
            hideUploadButton(calendarListView);
            hideUploadButton(allListView);
            hideUploadButton(folderListView);
            showUploadButton(allPageListView);
        }
    }

    @Override
    public void onFolderClick(int position,  ArrayList<ImageItem> items, String folderName) {
        titleText = folderName;
        filteredItems = items;
        listAdapter.setImages(filteredItems);
        switchTab(3, titleText, items.size() + context.getString(R.string.writecalendar_pic_cnt_lable));
    }

    /**
     * Looks the TextView up inside the given page, so each page has its own title; a page layout
     * without it is skipped.
     */
    protected void setTitleText(View root, String titleText) {
        TextView text = root.findViewById(R.id.select_Item_Title);
        if (text != null) {
            text.setText(titleText);
        }
    }

    /**
     * Toggles the fragment: a shown fragment is hidden and a hidden one is shown, committed in one
     * transaction.
     */
    public void switchFragment(android.support.v4.app.Fragment frg) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        if (frg.isHidden()) {
            fm.show(frg);
        } else {
            fm.hide(frg);
        }
        fm.commit();
    }

    protected void setCountText(View root, String countText) {
        TextView text = root.findViewById(R.id.select_Item_count);
        if (text != null) {
            text.setText(countText);
        }
    }

    /**
     * Turns off the given list's listener; a list without one (null, or needCamera false) is
     * ignored.
     */
    private void showUploadButton(AbsListView view) {

        CameraScrollTouchListener listener = getTouchListener(view);
        if(listener != null){
            listener.disable();
        }
    }

    /**
     * Turns the given list's listener back on, with the same null handling.
     */
    private void hideUploadButton(AbsListView view){

        CameraScrollTouchListener listener = getTouchListener(view);

        if(listener != null){
            listener.enable();
        }
    }

    /**
     * The listener is stored both as the touch listener and as the view's tag, because the tag is
     * the only place it can be read back from the view.
     */
    private CameraScrollTouchListener getTouchListener(AbsListView view) {
        if (view != null && view.getTag() != null && view.getTag() instanceof CameraScrollTouchListener) {
            return (CameraScrollTouchListener) view.getTag();
        }
        return null;
    }

    /**
     * Builds the pages lazily: each view is created the first time the pager asks for its position
     * and stored into the activity's fields.
     */
    public class GalleryPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public GalleryPagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Two pages: 0 is the all-pictures list, 1 is the folder page, as built in instantiateItem(View,
            // int).
            return 2;
        }

        private void initAllPage(View v) {
            allListView = v.findViewById(R.id.SelectItemList);
            @SuppressWarnings("unused")
            View header = getLayoutInflater().inflate(R.layout.gallery_select_item_header, null, false);
            allListView.setAdapter(gridAdapter);
            allPageLayout = v.findViewById(R.id.layout_SelectItemList);
            if(needCamera){
                // The listener gets the tab bar, the camera container, the list and the upload
                // button height in pixels, and is kept as the tag so switchTab and the title click
                // can find it.
                CameraScrollTouchListener listener = new CameraScrollTouchListener(tabLayout,cameraContainer,allListView,
                        getResources().getDimensionPixelSize(R.dimen.upload_button_height));
                allListView.setOnTouchListener(listener);
                allListView.setTag(listener);
            }
        }

        @SuppressWarnings("deprecation")
        private void initFolderPage(View v) {
            int gridScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // Same three-column width as the all-pictures grid, so the folder cells line up with
            // it.
            int gridWidth = (int) Math.round((gridScreenWidth - DisplayUtils.dpToPx(ImageGalleryActivity.this, 6.0) * 2) / (double) folderColumns);
            int padding = DisplayUtils.dpToPx(ImageGalleryActivity.this, 16.0);
            folderGridAdapter = new FolderGridAdapter(ImageGalleryActivity.this, allItems, folderNames, folderItems, thumbnailLoader, gridWidth, padding);
            folderGridAdapter.setFolderListener(ImageGalleryActivity.this);
            folderGridView = v.findViewById(R.id.FolderGridView);
            folderGridView.setNumColumns(folderColumns);
            folderGridView.setColumnWidth(gridWidth);
            folderGridView.setAdapter(folderGridAdapter);
            folderListView = v.findViewById(R.id.SelectItemList);
            View header = getLayoutInflater().inflate(R.layout.gallery_select_item_header, null, false);
            // The header is added before setAdapter, which older platform versions of ListView
            // require.
            folderListView.addHeaderView(header);
            folderListView.setAdapter(listAdapter);
            // folderPageLayout is the single-folder list container on this page; switchTab(1)
            // hides it and switchTab(3) shows it.
            folderPageLayout = v.findViewById(R.id.layout_SelectItemList);
            if(needCamera){
                // Grid and list get separate listeners so that each can be switched on or off for
                // its own tab.
                CameraScrollTouchListener gridListener = new CameraScrollTouchListener(tabLayout,cameraContainer,folderGridView,
                        getResources().getDimensionPixelSize(R.dimen.upload_button_height));
                folderGridView.setOnTouchListener(gridListener);
                folderGridView.setTag(gridListener);
                CameraScrollTouchListener listListener = new CameraScrollTouchListener(tabLayout,cameraContainer,folderListView,
                        getResources().getDimensionPixelSize(R.dimen.upload_button_height));
                folderListView.setOnTouchListener(listListener);
                folderListView.setTag(listListener);
            }
        }


        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View frame = null;
            switch (position) {
                case 0:
                    frame = inflater.inflate(R.layout.gallery_pager_all, null);
                    initAllPage(frame);
                    break;
                case 1:
                    frame = inflater.inflate(R.layout.gallery_pager_folder, null);
                    initFolderPage(frame);
                    break;
            }

            ((ViewPager) container).addView(frame, null);
            return frame;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

    }

    /**
     * Pushes the pick limit into gridAdapter; initViews calls it with the static value initData
     * chose.
     */
    public void setMaxCount(int maxCount) {

        Log.v(TAG,"setMaxCnt() : " + maxCount);
        gridAdapter.setSelectionLimit(maxCount);
    }

    public Uri createCameraUri() {
        // A new timestamped name (tmp_<millis>.jpg) on every capture, so an earlier photo is never
        // overwritten.
        cameraFileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        cameraFile = new File(
                StoragePaths.getDir(context,
                        StoragePaths.PathType.PATH_TYPE_CAMERA
                ),cameraFileName);
        Uri imageUri = Uri.fromFile(cameraFile);
        prepareCameraFile(cameraFile);
        return imageUri;
    }


    @Override
    public void onBackPressed() {
        // From a folder's or calendar's contents Back returns to the parent tab; on any other tab
        // it closes the screen.
        switch (currentTab) {
            case 3:
                switchTab(1, "", "");
                break;
            case 4:
                switchTab(2,"","");
                break;
            default:
                finish();
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_btn_all:
                viewPager.setCurrentItem(0);
                break;

            case R.id.layout_btn_folder:
                viewPager.setCurrentItem(1);
                break;
            case R.id.layout_btn_calendar:
                viewPager.setCurrentItem(2);
                break;
            case R.id.camera_button:
                // The capture starts now if the permission is already held; otherwise after the
                // user grants the request (code 11).
                if (PermissionUtil.requestPermissions(this, R.string.str_permission_function_video_upload, new String[]{Manifest.permission.CAMERA}, 11, cameraPermissionCallback)) {
                    switch (v.getId()) {
                        case R.id.camera_button:
                            startCameraCapture(1);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after the permission dialog; it rechecks the permission so a denial does not start the
     * capture.
     */
    private final PermissionCallback cameraPermissionCallback = new PermissionCallback() {
        @Override
        public void onResult(int requestCode) {
            if (requestCode == 11 && PermissionUtil.hasPermission(ImageGalleryActivity.this, Manifest.permission.CAMERA)) {
                startCameraCapture(1);
            }
        }
    };

    private void startCameraCapture(int requestCode) {

        // カメラ用のURI作成
        cameraUri = createCameraUri();
        // Records in app preferences that a camera capture has begun.
        MinimeApplication.getInstance().getPreferenceStorage().putBoolean("KEY_IS_CAMERA", true);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.putExtra("return-data", true);

        // Request code 1 is what onActivityResult treats as a camera return; callers pass 1.
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the gallery open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // cameraUri is null when the activity was rebuilt and the saved state held no Uri;
                // then the photo is not opened.
                if (cameraUri != null) {
                    String filePath = cameraUri.getPath();

                    EditorImageHolder.getInstance().clear();
                    // The editor gets the photo's file path, not a list of gallery items.
                    EditorImageHolder.getInstance().loadFromPath(filePath);
                    ActivityLauncher.startImageEditor(this,fromType,105);
                }
            } else {

                // Any request code other than 1, such as the editor's 105, means an edited picture
                // whose path is passed back to whoever opened the gallery.
                String fromKey = null;
                String pathKey = null;

                // Face edits (50) and background edits (30) use different extra keys; other from
                // types get no key and the gallery stays open.
                switch (fromType) {
                    case 50:
                        fromKey = "face_file_path";
                        break;
                    case 30:
                        fromKey = "background_file_path";
                        break;
                }

                String path = null;
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(fromKey)) {
                    path = data.getStringExtra(fromKey);
                    pathKey = fromKey;
                }

                // Only a non-empty path is returned; the caller's own intent is reused as the
                // result so its other extras go back with it.
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && org.apache.commons.lang3.StringUtils.isNotEmpty(pathKey)) {
                    getIntent().putExtra(pathKey, path);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

            }
        }
    }


    protected void hideLoadingLayout() {
        if (calendarPageLayout != null) {
            RelativeLayout loadingLayout = calendarPageLayout.findViewById(R.id.loading_layout);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later picks and removals.
     */
    public ArrayList<ImageItem> getCheckedItems() {
        return checkedItems;
    }

    protected void updateSelection(){}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads, so a photo in progress is not lost when the
        // camera app forces the activity to be recreated.
        outState.putParcelable("cameraUri", cameraUri);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter's selection is cleared before the loader is closed.
		gridAdapter.clearSelection();
		try {
			if(dataLoader != null){
				dataLoader.close();
			}
		} catch (Exception e) {
			// Closing errors are logged and swallowed so teardown finishes.
			Log.e("error",e.getMessage());
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the grid's selection each time the screen comes back, e.g. on returning from the
        // editor or the camera.
        gridAdapter.clearSelection();
    }

}
