/*
 * Lets the user pick a video from the device or record a new one, and returns the chosen clip's
 * path to the caller as the result Uri. onCreate runs initData, which loads media through
 * VideoLoader into allItems, folderNames and folderItems, then initTitleBar and initViews build
 * the adapters and a three-page ViewPager. The pages (all, folders, calendar) are inflated by
 * MoviePagerAdapter and stored in the activity's list and panel fields. switchTab is the one place
 * that records currentTab, highlights the tab button, shows the right panel and enables only the
 * visible list's CameraScrollTouchListener. Tabs 3 and 4 are drill-down views of a folder or a
 * calendar day, and back returns from them to tabs 1 and 2.
 */
package inc.aire.minimemaker.ui.gallery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import inc.aire.minimemaker.util.DeviceInfo;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarDay;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;
import inc.aire.minimemaker.util.DisplayUtils;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionType;
import inc.aire.minimemaker.util.permission.PermissionUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MovieGalleryActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter.ItemClickListener, CalendarListAdapter.OnPhotoDayClickListener, FolderAdapter.FolderClickListener, MovieGridAdapter.MovieItemClickListener {
    /**
     * Static, so shared by every instance; initData resets it to 1 on each create, and initViews
     * passes it to selectAdapter as its selection limit.
     */
    public static int galleryMode = 1;

    final int allColumns = 3;
    final int folderColumns = 3;
    final int calendarColumns = 4;

    CalendarListAdapter calendarAdapter;

    final float marginRatio = 0.1f;
    private boolean isShortMovie = false;
    protected VideoLoader galleryLoader;
    /**
     * 0, 1 and 2 are the pager pages, 3 is the content list of a clicked folder and 4 is the item
     * list of a clicked calendar day; title clicks and back presses branch on this value.
     */
    int currentTab = 0;
    protected MovieGridAdapter selectAdapter;
    protected ImageGridAdapter allAdapter;
    FolderAdapter folderAdapter;
    String pageTitle;
    /**
     * Replaced in initData by the loader's lists, so the adapters built later in initViews hold
     * the loaded media rather than these empty initial instances.
     */
    protected ArrayList<ImageItem> allItems = new ArrayList<>();
    protected ArrayList<ImageItem> selectedItems = new ArrayList<>();
    ViewPager pager;
    protected LinkedHashMap<Integer, String> folderNames = new LinkedHashMap<>();
    protected HashMap<Integer, ArrayList<ImageItem>> folderItems = new HashMap<>();
    private int fromSource;
    /**
     * Holds the file Uri of the pending recording between startVideoCapture and onActivityResult,
     * kept in the saved state; finishWithSelection overwrites it with the picked item's path.
     */
    private Uri videoUri;

    RelativeLayout allPanel;
    RelativeLayout calendarPanel;
    RelativeLayout folderPanel;
    ListView calendarList;//for cyworld calendar
    GridView folderGrid;
    ListView folderList;
    ListView calendarItemList;
    ListView allList;
    /**
     * Videos chosen by item clicks, in click order; only the first entry is returned by
     * finishWithSelection.
     */
    protected ArrayList<ImageItem> pickedVideos = new ArrayList<>();
    private CameraThumbnailLoader thumbLoader;
    /**
     * Looked up at the end of initViews and handed to every CameraScrollTouchListener that the
     * pager pages create.
     */
    private LinearLayout cameraContainer = null;
    private LinearLayout tabLayout = null;

    /**
     * Disables the touch listener stored in the list's tag; null lists and lists without such a
     * tag are ignored, so switchTab can call this on pages that are not built yet.
     */
    private void onListShown(AbsListView list) {
        CameraScrollTouchListener listener = getListTouchHelper(list);
        if (listener != null) {
            listener.disable();
        }
    }

    /**
     * Creates the parent directories and an empty file when the file is missing; an IOException is
     * only printed, so callers still go on with the path.
     */
    private void ensureFileExists(File file){
        try{
            final File parentFolder=new File(file.getParent());
            if (!file.exists()){
                parentFolder.mkdirs();
                file.createNewFile();
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }


    /**
     * Re-enables the list's tagged touch listener; switchTab calls this only for the current tab's
     * list, so only that list drives the camera container and tab bar.
     */
    private void onListHidden(AbsListView list) {
        CameraScrollTouchListener listener = getListTouchHelper(list);
        if (listener != null) {
            listener.enable();
        }
    }

    // The touch listener of each list is kept in its tag
    private CameraScrollTouchListener getListTouchHelper(AbsListView view) {
        // Returns null for a null view or a tag of another type, which both callers treat as
        // nothing to toggle.
        if (view != null && view.getTag() != null && view.getTag() instanceof CameraScrollTouchListener) {
            return (CameraScrollTouchListener) view.getTag();
        }
        return null;
    }

    /**
     * Builds the three pager pages on demand; each init method stores the page's views in activity
     * fields, so those fields stay null until the page is first instantiated and are reassigned if
     * the pager creates the page again.
     */
    public class MoviePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        public MoviePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        private void initAllTab(View view) {
            allList = view.findViewById(R.id.SelectItemList);
            getLayoutInflater().inflate(R.layout.gallery_movie_select_item_header_cyworld, null, false);
            // The all page lists selectAdapter, whose item clicks come back through onItemClick
            // and finish with the picked video.
            allList.setAdapter(selectAdapter);
            allPanel = view.findViewById(R.id.layout_SelectItemList);

            // Every scrollable view gets a listener sized by upload_button_height and also keeps
            // it in its tag, which is how switchTab and the title-bar click reach it later.
            CameraScrollTouchListener scrollListener = new CameraScrollTouchListener(tabLayout, cameraContainer, allList, getResources().
                    getDimensionPixelSize(R.dimen.upload_button_height));
            allList.setOnTouchListener(scrollListener);
            allList.setTag(scrollListener);

        }

        private void  initFolderTab(View view) {
            int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
            // Three equal cells after subtracting two 6dp margins; with a 1080 px display and 6dp
            // = 18 px, (1080 - 36) / 3 = 348 px per cell, rounded.
            int itemSize = (int) Math.round((displayWidth - DisplayUtils.dpToPx(MovieGalleryActivity.this, 6.0) * 2) / 3.);
            int padding = DisplayUtils.dpToPx(MovieGalleryActivity.this, 16.0);
            folderAdapter = new FolderAdapter(MovieGalleryActivity.this, allItems, folderNames, folderItems, thumbLoader, itemSize, padding);
            folderAdapter.setFolderListener(MovieGalleryActivity.this);

            folderGrid = view.findViewById(R.id.FolderGridView);
            folderGrid.setNumColumns(3);
            folderGrid.setColumnWidth(itemSize);
            folderGrid.setAdapter(folderAdapter);

            // The folder page reuses the SelectItemList id for the opened folder's contents, fed
            // by allAdapter, which onFolderClick refills before switching to tab 3.
            folderList = view.findViewById(R.id.SelectItemList);
            View listHeader = getLayoutInflater().inflate(R.layout.gallery_movie_select_item_header_cyworld, null, false);
            folderList.addHeaderView(listHeader);
            folderList.setAdapter(allAdapter);

            folderPanel = view.findViewById(R.id.layout_SelectItemList);

            CameraScrollTouchListener gridListener = new CameraScrollTouchListener(tabLayout, cameraContainer, folderGrid, getResources().getDimensionPixelSize(R.dimen.upload_button_height));
            folderGrid.setOnTouchListener(gridListener);
            folderGrid.setTag(gridListener);

            CameraScrollTouchListener listListener = new CameraScrollTouchListener(tabLayout, cameraContainer, folderList, getResources().getDimensionPixelSize(R.dimen.upload_button_height));
            folderList.setOnTouchListener(listListener);
            folderList.setTag(listListener);
        }

        private void initCalendarTab(View view){
            // The calendar content is shown only when CyworldLogin.isLoggedIn() is true; otherwise
            // the not_login_page view takes its place.
            if(CyworldLogin.isLoggedIn())
            {
                view.findViewById(R.id.not_login_page).setVisibility(View.GONE);
                view.findViewById(R.id.pager_cyhome).setVisibility(
                        View.VISIBLE);
            }
            else
            {
                view.findViewById(R.id.not_login_page).setVisibility(View.VISIBLE);
                view.findViewById(R.id.pager_cyhome).setVisibility(View.GONE);
            }

            calendarList = view.findViewById(R.id.CalendarList);
            // calendarAdapter is created in initViews, so this page must be instantiated after
            // initViews has run; day clicks come back through onDayPhotos.
            calendarAdapter.setListener(MovieGalleryActivity.this);
            calendarList.setAdapter(calendarAdapter);

            calendarItemList = view.findViewById(R.id.SelectItemList);
            View listHeader = getLayoutInflater().inflate(R.layout.gallery_movie_select_item_header_cyworld, null, false);
            calendarItemList.addHeaderView(listHeader);
            calendarItemList.setAdapter(selectAdapter);

            calendarPanel = view.findViewById(R.id.layout_SelectItemList);

            // calendarPanel has just been assigned, so the loading view can be hidden here if
            // calendarAdapter has already finished loading.
            hideLoading();
            CameraScrollTouchListener calendarScrollListener = new CameraScrollTouchListener(tabLayout, cameraContainer, calendarList, getResources().getDimensionPixelSize(R.dimen.upload_button_height));
            calendarList.setOnTouchListener(calendarScrollListener);
            calendarList.setTag(calendarScrollListener);

            CameraScrollTouchListener calendarItemListener = new CameraScrollTouchListener(tabLayout, cameraContainer, calendarItemList, getResources().getDimensionPixelSize(R.dimen.upload_button_height));
            calendarItemList.setOnTouchListener(calendarItemListener);
            calendarItemList.setTag(calendarItemListener);
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            View view = null;
            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.gallery_movie_pager_all_cyworld, null);
                    initAllTab(view);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.gallery_movie_pager_folder_cyworld, null);
                    initFolderTab(view);
                    break;

                case 2:
                    view = inflater.inflate(R.layout.gallery_movie_pager_calendar_cyworld, null);
                    initCalendarTab(view);
                    break;
                default:
                    break;
            }

            ((ViewPager) collection).addView(view, null);
            return view;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view, so an identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // Fixed at three pages; the drill-down tabs 3 and 4 live inside pages 1 and 2 rather
            // than as pages of their own.
            return 3;
        }

    }

    private String tmpFileName;
    private File tmpFile;

    /**
     * Creates the output file through createVideoUri, keeps its Uri in videoUri for
     * onActivityResult, and launches the capture intent with requestCode.
     */
    private void startVideoCapture(int requestCode) {

        videoUri = createVideoUri();

        // Records in the app preferences that a camera capture was started.
        MinimeApplication.getInstance().getPreferenceStorage().putBoolean("KEY_IS_CAMERA", true);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        intent.putExtra("return-data", true);

        // Request code 201 also caps the recording with MediaStore.EXTRA_DURATION_LIMIT, which is
        // given in seconds, here 20.
        if(requestCode == 201) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Must run before initViews, which builds its adapters from
     * thumbLoader and allItems.
     */
    private void initData() {
        pageTitle = getString(R.string.str_video_gallery_whole_picture);

        // Thumbnail size is three quarters of the screen width, truncated; a width of
        // 1080 gives 810.
        float screenWidth = DeviceInfo.getScreenWidth(this);
        long size = (long) (screenWidth * 0.75f);
        thumbLoader = new CameraThumbnailLoader(context, (int) size);

        Intent intent = getIntent();
        // The from extra defaults to 1 and shortmovieavt to false; isShortMovie changes which
        // request code the camera button uses and whether finishWithSelection returns a result.
        fromSource = intent.getIntExtra("from", 1);
        isShortMovie = intent.getBooleanExtra("shortmovieavt", false);
        galleryMode = 1;

        galleryLoader = new VideoLoader(this);
        // loadMedia runs before the getters so that they return the loaded items, folder names and
        // groups.
        galleryLoader.loadMedia();
        allItems = galleryLoader.getMediaItems();
        folderNames = galleryLoader.getFolderNames();
        folderItems = galleryLoader.getMediaGroups();

    }

    private void initTitleBar() {
        titleBar.titleText.setText(R.string.video_gallery_title);
        // Tapping the title scrolls the current tab's view to the top, and the listener reset is
        // posted so it runs after the selection change has been applied; views not yet created or
        // without a tagged listener are skipped.
        titleBar.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (currentTab) {
                    case 0:
                        if (allList != null && allList.getTag() != null && allList.getTag() instanceof CameraScrollTouchListener) {
                            allList.setSelection(0);
                            allList.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CameraScrollTouchListener) allList.getTag()).resetViewState();
                                }
                            });
                        }
                        break;
                    case 1:
                        if (folderGrid != null && folderGrid.getTag() != null && folderGrid.getTag() instanceof CameraScrollTouchListener) {
                            folderGrid.setSelection(0);
                            folderGrid.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CameraScrollTouchListener) folderGrid.getTag()).resetViewState();
                                }
                            });
                        }
                        break;
                    case 2:
                        if (calendarList != null && calendarList.getTag() != null && calendarList.getTag() instanceof CameraScrollTouchListener) {
                            calendarList.setSelection(0);
                            calendarList.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CameraScrollTouchListener) calendarList.getTag()).resetViewState();
                                }
                            });
                        }
                        break;
                    case 3:
                        if (folderList != null && folderList.getTag() != null && folderList.getTag() instanceof CameraScrollTouchListener) {
                            folderList.setSelection(0);
                            folderList.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CameraScrollTouchListener) folderList.getTag()).resetViewState();
                                }
                            });
                        }
                        break;
                    case 4:
                        if (calendarItemList != null && calendarItemList.getTag() != null && calendarItemList.getTag() instanceof CameraScrollTouchListener) {
                            calendarItemList.setSelection(0);
                            calendarItemList.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CameraScrollTouchListener) calendarItemList.getTag()).resetViewState();
                                }
                            });
                        }
                        break;
                }
            }
        });

        titleBar.leftImageView.setVisibility(View.VISIBLE);
        titleBar.leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.rightImageView.setVisibility(View.VISIBLE);
        // Done returns the picked video, or shows a toast when nothing has been picked.
        titleBar.rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
    }



    /**
     * The adapters must exist before the pager creates its pages, since the page init methods
     * attach selectAdapter, allAdapter, calendarAdapter and the folder data.
     */
    private void initViews() {
        findViewById(R.id.camera_button).setOnClickListener(this);
        findViewById(R.id.tensec_button).setOnClickListener(this);


        pager = findViewById(R.id.pager);
        pager.setAdapter(new MoviePagerAdapter(this));
        // switchTab(0) dereferences allPanel without a null check, so it is posted to run after
        // the current setup work, by which point page 0 is expected to exist.
        pager.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    pager.setCurrentItem(0);
                    switchTab(0, "", "");
                }
            }
        });

        findViewById(R.id.layout_btn_all).setOnClickListener(this);
        findViewById(R.id.layout_btn_folder).setOnClickListener(this);
        findViewById(R.id.layout_btn_calendar).setOnClickListener(this);

        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        // With a 1080 px display and 6dp = 18 px, this gives (1080 - 36) / 3 = 348 px for
        // selectAdapter, and the recomputation below gives (1080 - 36) / 4 = 261 px for
        // allAdapter.
        int itemSize = (int) Math.round((displayWidth - DisplayUtils.dpToPx(this, 6.0) * 2) / 3.0);

        calendarAdapter = new CalendarListAdapter(this, thumbLoader, allItems, null);
        // At construction selectAdapter and allAdapter share the same selectedItems and allItems
        // list instances.
        selectAdapter = new MovieGridAdapter(this, selectedItems, allItems, thumbLoader, itemSize);
        itemSize = (int) Math.round((displayWidth - DisplayUtils.dpToPx(this, 6.0) * 2) / 4.0);
        allAdapter = new ImageGridAdapter(this, selectedItems, allItems, thumbLoader, itemSize);

        selectAdapter.setItemClickListener(this);
        allAdapter.setItemClickListener(this);

        setupPageListener();
        // galleryMode, reset to 1 in initData, becomes selectAdapter's selection limit.
        setSelectMode(galleryMode);
        onInitComplete();
        // cameraContainer and tabLayout are only assigned here, after the pager adapter is set;
        // the touch listeners read them when their pages are built.
        cameraContainer = findViewById(R.id.ll_frg_camera_container_movie);
        tabLayout = findViewById(R.id.layout_tab);
    }

    private void setupPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps currentTab and the visible panel in step with swipes; pages 0 to 2 map
            // directly to switchTab indexes 0 to 2.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        switchTab(0, "", "");
                        break;
                    case 1:
                        switchTab(1, "", "");
                        break;
                    case 2:
                        switchTab(2, "", "");
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, ImageItem item, View view) {
        pickedVideos.add(item);
        finishWithSelection();
    }

    /**
     * Clears all three tab buttons, then selects one and shows the matching view. Indexes 0, 1 and
     * 2 are the pager pages, while 3 and 4 show the folder-content or day-content panel with the
     * given count text. In every branch the current list's tagged touch listener is enabled and
     * all others are disabled, and views not yet built are skipped.
     */
    protected void switchTab(int index, String title, String count) {
        currentTab = index;
        View btn_all = findViewById(R.id.layout_btn_all);
        View btn_folder = findViewById(R.id.layout_btn_folder);
        View btn_calendar = findViewById(R.id.layout_btn_calendar);
        btn_all.setSelected(false);
        btn_folder.setSelected(false);
        btn_calendar.setSelected(false);

        if (index == 0) {
            btn_all.setSelected(true);
            allPanel.setVisibility(View.VISIBLE);

            // Returning to the all tab puts the full list back into selectAdapter, which
            // onDayPhotos may have replaced with a single day's items.
            selectAdapter.setMovies(allItems);

            pageTitle = getString(R.string.str_video_gallery_whole_picture);
            setItemTitle(allPanel, pageTitle);
            // The count text is the item count followed by a label string; 12 items give "12" plus
            // the label.
            setItemCount(allPanel, allItems.size() + context.getString(R.string.writecalendar_pic_cnt_lable));

            onListShown(calendarList);
            onListShown(folderGrid);
            onListShown(folderList);
            onListShown(calendarItemList);
            onListHidden(allList);
        } else if (index == 3) {
            if (allPanel != null) {
                btn_folder.setSelected(true);
                // Shows the drill-down panel over the folder grid; switching to tab 1 hides it
                // again.
                folderPanel.setVisibility(View.VISIBLE);
                setItemTitle(folderPanel, pageTitle);
                setItemCount(folderPanel, count);

                onListShown(calendarList);
                onListShown(folderGrid);
                onListShown(allList);
                onListShown(calendarItemList);
                onListHidden(folderList);
            }
        } else if (index == 4) {
            if (calendarPanel != null) {
                btn_calendar.setSelected(true);
                calendarPanel.setVisibility(View.VISIBLE);

                setItemTitle(calendarPanel, pageTitle);
                setItemCount(calendarPanel, count);

                onListShown(calendarList);
                onListShown(folderGrid);
                onListShown(allList);
                onListShown(folderList);
                onListHidden(calendarItemList);
            }
        } else {
            if (index == 1) {
                if (folderGrid != null) {
                    btn_folder.setSelected(true);
                    // Going back to the grid from tab 3 hides the folder-content panel so the grid
                    // is visible.
                    folderGrid.setVisibility(View.VISIBLE);
                    if (folderPanel != null) {
                        folderPanel.setVisibility(View.GONE);
                    }
                    onListShown(calendarList);
                    onListShown(calendarItemList);
                    onListShown(allList);
                    onListShown(folderList);
                    onListHidden(folderGrid);
                }
            } else if (index == 2) {
                if (calendarList != null) {
                    calendarList.setVisibility(View.VISIBLE);
                }
                // Leaving a day view hides its panel, and hideLoading is called here too so that
                // loading finished while the page was away is reflected.
                if (calendarPanel != null) {
                    calendarPanel.setVisibility(View.GONE);
                    hideLoading();
                }
                btn_calendar.setSelected(true);
                onListShown(folderGrid);
                onListShown(calendarItemList);
                onListShown(allList);
                onListShown(folderList);
                onListHidden(calendarList);
            }
        }
    }

    @Override
    public void onFolderClick(int position, ArrayList<ImageItem> items, String name) {
        pageTitle = name;
        selectedItems = items;
        allAdapter.setImages(items);
        switchTab(3, pageTitle, items.size() + getString(R.string.writecalendar_pic_cnt_lable));
    }

    @Override
    public void onDayPhotos(View view, CalendarDay day, int imageCount, ArrayList<ImageItem> items) {
        // The title is the day as year/month/day with slashes; the day's items replace
        // selectAdapter's data, the same adapter the all tab uses, until switchTab(0) restores
        // allItems.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        pageTitle = dateFormat.format(day.getCalendar().getTime());
        selectedItems = items;
        selectAdapter.setMovies(items);
        switchTab(4, pageTitle, items.size() + getString(R.string.writecalendar_pic_cnt_lable));
    }

    /**
     * Panels without a select_Item_Title view are left unchanged.
     */
    protected void setItemTitle(View panel, String title) {
        TextView titleView = panel.findViewById(R.id.select_Item_Title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setItemCount(View panel, String count) {
        TextView countView = panel.findViewById(R.id.select_Item_count);
        if (countView != null) {
            countView.setText(count);
        }
    }

    public void setSelectMode(int mode) {
        selectAdapter.setSelectionLimit(mode);
    }

    /**
     * Names the file tmp_ plus the current time in milliseconds, for example tmp_1000.mp4, in the
     * video directory from StoragePaths, creates it empty and returns its file Uri.
     */
    public Uri createVideoUri() {
        tmpFileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".mp4";
        tmpFile = new File(StoragePaths.getDir(context, StoragePaths.PathType.PATH_TYPE_VIDEO), tmpFileName);
        Uri src = Uri.fromFile(tmpFile);
        ensureFileExists(tmpFile);
        return src;

    }


    /**
     * Hides loading_layout only once calendarAdapter.loaded is true and the calendar page exists;
     * it is called from initCalendarTab, switchTab(2) and onPhotosLoaded, so whichever of these
     * runs after loading completes hides it.
     */
    protected void hideLoading() {
        if (calendarPanel != null) {
            RelativeLayout loadingLayout = calendarPanel.findViewById(R.id.loading_layout);
            if (calendarAdapter.loaded) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public ArrayList<ImageItem> getSelectedVideos() {
        return pickedVideos;
    }

    /**
     * Converts the first picked item's path to a Uri and, when isShortMovie is false, returns it
     * as the result data with RESULT_OK and finishes; with nothing picked it shows a toast
     * instead.
     */
    protected void finishWithSelection() {

        if (getSelectedVideos().size() > 0) {
            videoUri = Uri.parse(getSelectedVideos().get(0).getPath());
            if(!isShortMovie) {
                Intent intent = new Intent();
                intent.setData(videoUri);
                setResult(RESULT_OK, intent);
                finish();
            }
        }else{
             ToastUtils.showToast(this, R.string.str_video_gallery_select_a_movie);
        }
    }

    /**
     * Empty hook called at the end of initViews; subclasses can override it to run once the
     * adapters and pager are set.
     */
    protected void onInitComplete() {
    }

    @Override
    public void onPhotosLoaded() {
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (requestCode == 101
                && resultCode == RESULT_OK) {
            // Pass the recorded clip's plain path and base name on to trimming
            String srcFile = String.valueOf(videoUri);
            if (srcFile.contains("file://")) {
                srcFile = srcFile.replaceFirst("file://", "");
            }
            String outputFile = srcFile.substring(srcFile.lastIndexOf('/') + 1, srcFile.lastIndexOf('.'));

            ActivityLauncher.startVideoEditor(this, 102, 102, srcFile, outputFile);
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // The trimmed clip goes on to the caller as the trim's own reply
            setResult(RESULT_OK, imageReturnedIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        switch (currentTab) {
            case 3:
                switchTab(1, "", "");
                break;
            case 4:
                switchTab(2, "", "");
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
                pager.setCurrentItem(0);
                break;
            case R.id.layout_btn_folder:
                pager.setCurrentItem(1);
                break;
            case R.id.layout_btn_calendar:
                pager.setCurrentItem(2);
                break;

            case R.id.camera_button:
            case R.id.tensec_button:{
                // Capture starts when requestPermissions (request code 11) returns true, or after a
                // grant from cameraPermissionCallback; with isShortMovie the camera button uses
                // request code 201, otherwise 101.
                if(PermissionUtil.requestPermissions(this, R.string.str_permission_function_video_upload, PermissionType.PermissionGroups.cameraAndStorage, 11, cameraPermissionCallback)) {
                    if (isShortMovie) { //if short movie avatar
                        switch (v.getId()) {
                            case R.id.camera_button:
                                startVideoCapture(201);
                                break;
                        }
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.camera_button:
                            startVideoCapture(101);
                            break;
                    }
                }


                break;
            }
        }
    }

    private final PermissionCallback cameraPermissionCallback = new PermissionCallback() {
        @Override
        public void onResult(int requestCode) {
            if (requestCode == 11 && PermissionUtil.hasPermission(MovieGalleryActivity.this, Manifest.permission.CAMERA)) {
                startVideoCapture(isShortMovie ? 201 : 101);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_main_movie_cyworld);
        // A screen rebuilt while the camera app records gets its recording's Uri back
        if (savedInstanceState != null) {
            videoUri = savedInstanceState.getParcelable("videoUri");
        }
        initData();
        initTitleBar();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("videoUri", videoUri);
    }

    @Override
    protected void onDestroy() {
        // Closes the loader; any exception while closing is logged and not rethrown.
        super.onDestroy();
        try{
            if(galleryLoader != null) {
                galleryLoader.close();
            }
        }catch (Exception e) {
            Log.e("error",e.getMessage());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
