/*
 * Hosts the minime editor screen. An editor fragment sits in one container, and a tool page sits
 * below it; the page is chosen by a bottom menu index from 0 to 6, which also sets the editor's
 * mode. Tool pages, the text editor and replies from launched activities all pass paths or text to
 * the editor through onResult. onActivityResult chains picker, recorder and trim activities by
 * request code, storing movie, voice and BGM paths and durations in one MediaInfo. Events from the
 * bus update edit counters, and these enable the title bar's right button, which exports the
 * minime or first asks about login.
 */
package inc.aire.minimemaker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.common.event.EditorEvent;
import inc.aire.minimemaker.common.event.ProfileUpdateEvent;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.editor.EditorFragment;
import inc.aire.minimemaker.editor.EditorItemView;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.crypto2.AppInfo;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.model.MediaInfo;
import inc.aire.minimemaker.ui.ActionCallback;
import inc.aire.minimemaker.ui.ListenerFragment;
import inc.aire.minimemaker.ui.bgm.AddBgmFragment;
import inc.aire.minimemaker.ui.gallery.local.LocalImageFragment;
import inc.aire.minimemaker.ui.mymenu.MyNavigationView;
import inc.aire.minimemaker.ui.sticker.StickerFragment;
import inc.aire.minimemaker.ui.text.TextEditorLayout;
import inc.aire.minimemaker.ui.text.TextFragment;
import inc.aire.minimemaker.ui.text.model.OptionItem;
import inc.aire.minimemaker.ui.titlebar.TitleBar;
import inc.aire.minimemaker.ui.urldialog.UrlDialogFragment;
import inc.aire.minimemaker.util.FilterLoader;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.video.TimeFormatter;
import inc.aire.minimemaker.widget.customview.HighlightView;
import inc.aire.minimemaker.widget.customview.MyImageViewDrawableOverlay;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;

public class MainFragmentActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, StringCallback {

  /**
   * Static, so it is shared across instances. It is set in onCreate before any menu page is built,
   * because createFragment and the text editor listener call into it.
   */
  public static EditorFragment editorFragment;
  StickerFragment minimesFragment;
  LocalImageFragment faceFragment;
  LocalImageFragment backgroundFragment;
  StickerFragment stickersFragment;
  TextFragment textFragment;
  AddBgmFragment bgmFragment;
  UrlDialogFragment menuFragment;
  @BindView(R.id.text_editor_layout) TextEditorLayout textEditorLayout;
  @BindView(R.id.content_view) View mContentView;
  @BindView(R.id.voice_play_layout) RelativeLayout mVoicePlayLayout;
  @BindView(R.id.voice_play_btn) Button mVoicePlayBtn;
  @BindView(R.id.voice_play_count_txt) TextView mVoicePlayCountTxt;
  @BindView(R.id.voice_delete_img) ImageView mVoiceDeleteImg;
  @BindView(R.id.bgm_play_layout) RelativeLayout mBGMPlayLayout;
  @BindView(R.id.bgm_play_btn) Button mBGMPlayBtn;
  @BindView(R.id.bgm_play_count_txt) TextView mBGMPlayCountTxt;
  @BindView(R.id.bgm_delete_img) ImageView mBGMDeleteImg;
  @BindView(R.id.bottom_menu_list_sv) View mBottomMenuListSv;
  @BindView(R.id.bottom_menu_scroll_view) View mBottomMenuScrollView;
  /**
   * Index of the open bottom menu page, 0 to 6. After a movie is added, onActivityResult reads it
   * to put the editor back into this page's mode.
   */
  public int selectedMenuIndex = 0;
  private BottomMenuView bottomMenu;
  private DrawerLayout drawerLayout;
  private MyNavigationView navigationView;
  /**
   * Zero means no first press is pending; otherwise it holds the time of the first back press, in
   * milliseconds.
   */
  private long lastBackPressTime;
  /**
   * True while an export started by beginEditing is out, so onPause skips saving the minime. Any
   * reply to request 115 clears it.
   */
  private boolean externalActivityOpen = false;
  /**
   * Face, voice and background are 0/1 flags, while stickers and texts are counts. The sum of all
   * five decides whether the right title button is enabled.
   */
  private int faceEdited = 0;
  private int voiceEdited = 0;
  private int backgroundEdited = 0;
  private int stickerCount = 0;
  private int textCount = 0;
  private static MainFragmentActivity instance;
  private TextEditorLayout.TextEditorListener textEditorListener;
  private MediaInfo projectData;
  private MediaPlayer bgmPlayer;
  /**
   * Seconds shown on the BGM play bar; reset to 0 on restart, on automatic stop and on release.
   */
  private int bgmElapsedSeconds = 0;
  private MediaPlayer voicePlayer;
  private int voiceElapsedSeconds = 0;

  /**
   * Each message is one tick, and arg1 carries the BGM duration. While the elapsed count is at
   * most the duration, the tick adds one and books the next tick a second later; the first tick
   * past it pauses playback and resets the label. With a duration of 3 the count goes 1, 2, 3, 4,
   * and the fifth tick pauses.
   */
  private Handler bgmTimerHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);

      int duration = msg.arg1;

      if (bgmElapsedSeconds <= duration) {
        bgmElapsedSeconds++;
        mBGMPlayCountTxt.setText(TimeFormatter.getInstance().formatDuration(bgmElapsedSeconds) );
        MainFragmentActivity.this.scheduleBgmTimer(1000);
      }
      else {
        // Messages from obtainMessage() have what set to 0, so this drops any tick still queued.
        bgmTimerHandler.removeMessages(0);
        bgmPlayer.pause();
        mBGMPlayCountTxt.setText("00:00");
        bgmElapsedSeconds = 0;
      }
    }
  };

  /**
   * Same tick scheme as the BGM handler, counted against the voice duration.
   */
  private Handler voiceTimerHandler = new Handler() {
    @Override
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);

      int duration = msg.arg1;

      if (voiceElapsedSeconds <= duration) {
        voiceElapsedSeconds++;
        mVoicePlayCountTxt.setText(TimeFormatter.getInstance().formatDuration(voiceElapsedSeconds));
        MainFragmentActivity.this.scheduleVoiceTimer(1000);
      }
      else {
        voiceTimerHandler.removeMessages(0);
        voicePlayer.pause();
        mVoicePlayCountTxt.setText("00:00");
        voiceElapsedSeconds = 0;
      }
    }
  };

  /**
   * Both buttons dismiss the dialog first. "Later" goes on to export without logging in, while
   * "login" opens the login screen and does not export.
   */
  private void showLoginPrompt() {
    final PopupDialogBuilder builder = new PopupDialogBuilder(this);
    builder.setBodyTextRes(R.string.str_need_login_make_minime_file);
    builder.addPositiveActionRes(R.string.str_later, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlertDialog dialog = builder.getDialog();
        if (dialog != null) {
          dialog.dismiss();
        }
        beginEditing();
      }
    });
    builder.addNegativeActionRes(R.string.str_login, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlertDialog dialog = builder.getDialog();
        if (dialog != null) {
          dialog.dismiss();
        }
        LoginBaseActivity.startLoginActivity(MainFragmentActivity.this);
      }
    });
    builder.create();
    builder.show();
  }

  /**
   * With CLEAR_TOP and SINGLE_TOP, an instance already on the task is reused and receives
   * onNewIntent instead of a new onCreate.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, MainFragmentActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    context.startActivity(intent);
  }

  /**
   * Builds a new page on every call and stores it in the matching field, so onActivityResult can
   * add images to the face or background page. Indexes outside 0 to 6 leave f null. Every built
   * page gets this activity as its listener, so its picks come back through onResult.
   */
  private Fragment createFragment(int index) {
    ListenerFragment f = null;
    Bundle args;

    switch (index) {

      case 0: {
        f = StickerFragment.newInstance("minimes");
        minimesFragment = (StickerFragment) f;
        break;
      }
      case 1: {
        // The 50 here and the 30 below are the same numbers that onActivityResult handles for face
        // and background image replies.
        f = LocalImageFragment.newInstance(getApplicationContext(), StoragePaths.PathType.PATH_TYPE_FACE, 50);
        faceFragment = (LocalImageFragment) f;
        break;
      }
      case 2: {
        f = LocalImageFragment.newInstance(getApplicationContext(), StoragePaths.PathType.PATH_TYPE_BACKGROUND, 30);
        backgroundFragment = (LocalImageFragment) f;
        break;
      }
      case 3: {
        f = StickerFragment.newInstance("stickers");
        stickersFragment = (StickerFragment)f;
        break;
      }
      case 4: {
        f = new TextFragment();
        args = new Bundle();
        textFragment = (TextFragment) f;
        f.setArguments(args);
        break;
      }
      case 5: {
        f = new AddBgmFragment();
        args = new Bundle();
        bgmFragment = (AddBgmFragment) f;
        f.setArguments(args);
        break;
      }
      case 6: {
        f = new UrlDialogFragment();
        args = new Bundle();
        // The link page opens on the editor's link as it is when the page is built.
        args.putString("url", editorFragment.getLink());
        menuFragment = (UrlDialogFragment) f;
        f.setArguments(args);
        break;
      }
    }

    if (f != null) {
      f.setListener(this);
    }

    // Hides any open keyboard when the page changes.
    if (editorFragment != null) {
      AppInfo.hideKeyboard(this);
    }

    return f;
  }

  /**
   * The duration is read again from projectData on every tick, so a newly stored duration counts
   * from the next tick on.
   */
  private void scheduleBgmTimer(int millis) {
    android.os.Message msg = bgmTimerHandler.obtainMessage();
    msg.arg1 = projectData.getBgmDuration();
    bgmTimerHandler.sendMessageDelayed(msg, millis);
  }

  private void scheduleVoiceTimer(int millis) {
    android.os.Message msg = voiceTimerHandler.obtainMessage();
    msg.arg1 = projectData.getVoiceDuration();
    voiceTimerHandler.sendMessageDelayed(msg, millis);
  }

  // Maps a bottom menu index to the editor's mode value.
  private int mapMenuToEditorMode(int menu) {
    switch (menu) {
      case 0:
        return ItemData.MINIME;

      case 1:
        return ItemData.FACE;

      case 2:
        return ItemData.BACKGROUND;

      case 3:
        // Menus 3 to 5 pass through unchanged; 4 is the mode that the text code below tests on
        // highlights and item views.
        return 3;

      case 4:
        return 4;

      case 5:
        return 5;

      // The link page maps to mode 8, not 6.
      case 6:
        return 8;

      default:
        return ItemData.MINIME;
    }
  }

  /**
   * setupDrawer installs the text editor listener and the bottom menu before selectDefaultMenu
   * shows page 0.
   */
  private void setupViews() {
    setupToolbar();
    setupDrawer();
    selectDefaultMenu();
  }

  private void setupToolbar() {
    titleBar.setTitleRes(R.string.app_name);
    titleBar.setMode(TitleBar.MODE_NORMAL_MENU);

    // Sub-bar mode is set while the text editor is shown. In that mode this button leaves text
    // mode; otherwise it toggles the drawer.
    titleBar.leftImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (titleBar.getMode() == TitleBar.MODE_SUB_BAR) {
          exitTextMode();
        }
        else {
          if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
          }
          else {
            drawerLayout.openDrawer(navigationView);
          }
        }
      }
    });

    // In sub-bar mode this keeps the typed text: a selected mode-4 highlight is finished onto item
    // view 4's overlay before text mode ends. Otherwise it starts the export, asking about login
    // first when the user is not logged in.
    titleBar.rightImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (titleBar.getMode() == TitleBar.MODE_SUB_BAR) {
          HighlightView highlightView = editorFragment.getSelectedHighlight();
          if (highlightView != null && 4 == highlightView.getMode()) {
            highlightView.finishEditing(getApplicationContext(), editorFragment.getItemView(4).getImageViewOverlay() );
          }
          exitTextMode();
        }
        else {
          if (CyworldLogin.isLoggedIn()) {
            beginEditing();
          }
          else {
            showLoginPrompt();
          }
        }
      }
    });
  }

  private void setupDrawer() {
    drawerLayout = findViewById(R.id.drawerLayout);
    navigationView = findViewById(R.id.navigationView);
    navigationView.setNavigationItemSelectedListener(this);
    navigationView.bringToFront();
    drawerLayout.requestLayout();
    navigationView.setActivity(this);

    // The text editor starts hidden; the listener below switches the title bar whenever it shows
    // or hides.
    textEditorLayout.setVisibility(View.GONE);

    navigationView.updateProfile();
    FilterLoader.initialize();
    setupBottomMenu();

    // projectData is new from onCreate, so neither path is normally set yet. Both play bars then
    // start hidden, and replies 102 and 114 show them.
    if (projectData.getBgmPath() == null || projectData.getBgmPath().isEmpty() ) {
      mBGMPlayLayout.setVisibility(View.GONE);
    }

    if (projectData.getVoicePath() == null || projectData.getVoicePath().isEmpty() ) {
      mVoicePlayLayout.setVisibility(View.GONE);
    }

    // Routes the text editor's show, hide and input to the editor, using item view 4 and highlight
    // mode 4, the mode that menu index 4 sets.
    textEditorListener = new TextEditorLayout.TextEditorListener() {
      @Override
      public void onEditorShown() {
        titleBar.setMode(TitleBar.MODE_SUB_BAR);
        EditorItemView itemView = editorFragment.getItemView(4);
        if (itemView != null) {
            MyImageViewDrawableOverlay overlay = itemView.getImageViewOverlay();
            if (overlay != null) {
                overlay.setTextEditMode(HighlightView.TextEditState.STATE_TEXT_EDIT_ON);
            }
        }
      }

      @Override
      public void onItemAdded(OptionItem item) {
        editorFragment.applyTextOption(item);
      }

      // On hide, the text overlay goes to DONE only if the selected highlight is mode 4 and
      // already finished; any other selected highlight sets NONE. With nothing selected the
      // overlay is left as it is.
      @Override
      public void onEditorHidden() {
        titleBar.setMode(TitleBar.MODE_NORMAL_MENU);
        HighlightView highlightView = editorFragment.getSelectedHighlight();
        if (highlightView != null) {
            if (4 == highlightView.getMode() && 
                  highlightView.getTextEditState() == HighlightView.TextEditState.STATE_TEXT_EDIT_DONE) {
                editorFragment.getItemView(4)
                        .getImageViewOverlay()
                        .setTextEditMode(HighlightView.TextEditState.STATE_TEXT_EDIT_DONE);
            } else {
                editorFragment.getItemView(4)
                        .getImageViewOverlay()
                        .setTextEditMode(HighlightView.TextEditState.STATE_TEXT_EDIT_NONE);
            }
        }
      }

      // Text aimed at a selected mode-4 highlight is applied to it; otherwise the value is
      // forwarded to the editor through onResult.
      @Override
      public void onTextAdded(OptionItem<String> optionItem) {
        HighlightView highlightView = editorFragment.getSelectedHighlight();
        if (highlightView != null && 4 == highlightView.getMode() ) {
          editorFragment.applyTextOption(optionItem);
        }
        else {
          onResult(optionItem.getValue());
        }
      }

      // Starts from the selected mode-4 highlight's text. With none selected, it hands "" to the
      // editor's onResult and then returns "".
      @Override
      public String getInitialText() {
        String initialText;
        HighlightView highlightView = editorFragment.getSelectedHighlight();
        if (highlightView != null && 4 == highlightView.getMode() ) {
          initialText = highlightView.getEditedText().getText();
        }
        else {
          initialText = "";
          editorFragment.onResult(initialText);
        }
        return initialText;
      }
    };
    textEditorLayout.setTextEditorListener(textEditorListener);
  }

  private void selectDefaultMenu() {
    selectedMenuIndex = 0;
    showMenuFragment(selectedMenuIndex);
  }

  /**
   * A click stores the index, marks that button selected and swaps the page. The first mark uses
   * the field's value, 0 at this point.
   */
  private void setupBottomMenu() {
    bottomMenu = new BottomMenuView(this, mBottomMenuListSv);
    bottomMenu.setOnMenuButtonClickListener(new IntCallback() {
      @Override public void onResult(int item) {
        selectedMenuIndex = item;
        bottomMenu.setBottomMenuSelected(item);
        showMenuFragment(selectedMenuIndex);
      }
    });
    bottomMenu.setBottomMenuSelected(selectedMenuIndex);
  }

  /**
   * Set before exporting so that a pause while the export runs does not save the minime.
   */
  private void beginEditing() {
    externalActivityOpen = true;
    editorFragment.exportMinime();
  }

  /*
    DISPLAY REMOVE LAYOUT DIALOG
   */
  public void showRemoveLayoutDialog(final ActionCallback callback) {
    // OK clears the movie layer before running the callback; cancel only dismisses.
    final PopupDialogBuilder builder = new PopupDialogBuilder(context);
    builder.setBodyTextRes(R.string.remove_minime_layout_dialog_message);
    builder.addPositiveActionRes(R.string.str_common_ok, new View.OnClickListener() {
      @Override public void onClick(View view) {
        editorFragment.clearMovieLayer();
        callback.onAction();
        builder.getDialog().dismiss();
      }
    });
    builder.addNegativeActionRes(R.string.str_common_cancel, new View.OnClickListener() {
      @Override public void onClick(View view) {
        builder.getDialog().dismiss();
      }
    });
    builder.show();
  }

  /*
    INTERFACES
   */

  @Override
  public void onResult(String s) {
    // Receives paths and text from menu pages and the text editor and forwards them to the editor
    // when it exists.
    Logger.debug("####", "mainA onItemSelect " + s);

    if (editorFragment != null) {
      editorFragment.onResult(s);
    }
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem menuItem) {
    Logger.debug("####", "onNavigationItemSelected ");
    return false;
  }

  /*
    PUBLIC METHODS
   */

  public void setExternalActivityOpen(boolean open) {
    externalActivityOpen = open;
  }

  /**
   * The editor's mode is set after the page swap, from the same index. commitAllowingStateLoss
   * lets the swap happen even after the activity's state is saved, though that change is then not
   * kept in the saved state.
   */
  public synchronized void showMenuFragment(int menu) {
    Fragment fragment = createFragment(menu);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.container, fragment);
    transaction.commitAllowingStateLoss();

    if (editorFragment != null) {
      editorFragment.setMode(mapMenuToEditorMode(menu) );
    }
  }

  public void setTextTab(int position) {
    textEditorLayout.setTabPosition(position);
  }

  @com.squareup.otto.Subscribe
  public void editorUpdate(EditorEvent event) {
    int all;

    switch (event.getLayer()) {
      case 0: {
        backgroundEdited = 1;
        break;
      }
      case 1: {
        faceEdited = 1;
        break;
      }
      case 2: {
        if (event.getAction() == EditorEvent.EditAction.ADD) {
          voiceEdited = 1;
        }
        else {
          voiceEdited = 0;
        }
        break;
      }
      case 3: {
        if (event.getAction() == EditorEvent.EditAction.ADD) {
          stickerCount += 1;
        }
        else {
          stickerCount -= 1;
        }
        break;
      }
      case 4: {
        if (event.getAction() == EditorEvent.EditAction.ADD) {
          textCount += 1;
        }
        else {
          textCount -= 1;
        }
        break;
      }
    }

    if (stickerCount < 0) {
      stickerCount = 0;
    }
    if (textCount < 0) {
      textCount = 0;
    }

    all = faceEdited + voiceEdited + backgroundEdited + stickerCount + textCount;
    getTitleBar().rightImageView.setEnabled(all > 0);
  }

  public void closeDrawers() {
    if (drawerLayout != null ) {
      drawerLayout.closeDrawers();
    }
  }

  @Override public String getScreenName() {
    return "editor";
  }

  public void showLoginRequest() {
    final PopupDialogBuilder builder = new PopupDialogBuilder(context);
    builder.setBodyTextRes(R.string.str_login_request);
    builder.addPositiveActionRes(R.string.str_common_ok, new View.OnClickListener() {
      @Override public void onClick(View view) {
        CyworldLogin.startLogin(MainFragmentActivity.this);
        builder.getDialog().dismiss();
      }
    });
    builder.addNegativeActionRes(R.string.str_common_cancel, new View.OnClickListener() {
      @Override public void onClick(View view) {
        builder.getDialog().dismiss();
      }
    });
    builder.show();
  }

  /**
   * Pending ticks are dropped even when no player exists. After release the field stays null until
   * a new 114 reply creates a player.
   */
  public void releaseBgmPlayer() {
    bgmTimerHandler.removeMessages(0);
    if (bgmPlayer != null) {
      bgmPlayer.reset();
      bgmPlayer.release();
      bgmPlayer = null;
      bgmElapsedSeconds = 0;
    }
  }

  /**
   * Same steps as releaseBgmPlayer, for the voice player and its ticks.
   */
  public void releaseVoicePlayer() {
    voiceTimerHandler.removeMessages(0);
    if (voicePlayer != null) {
      voicePlayer.reset();
      voicePlayer.release();
      voicePlayer = null;
      voiceElapsedSeconds = 0;
    }
  }

  public void exitTextMode() {
    // Setting the text editor to the no-icon mode is how text mode is left here.
    textEditorLayout.setMode(StickerLists.IconIds.noIcon);
  }

  public boolean isTextEditorVisible() {
    return (textEditorLayout.getVisibility() == View.VISIBLE);
  }

  public void resetEditor() {
    editorFragment.resetEditor();
  }

  public void restoreEditor() {
    // Restoring loads a random template, not a saved state.
    editorFragment.loadRandomTemplate();
  }

  /*
  OVERRIDDEN METHODS
 */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    String imagePath;
    String soundPath;
    String videoPath;

    int duration;

    // Any reply to 115, even a cancel, ends the export state, so later pauses save again.
    if (requestCode == 115) {
      externalActivityOpen = false;
    }

    // A clip recorded in the video gallery (40) comes back already trimmed, as the trim's own reply.
    if (requestCode == 40 && data != null && data.hasExtra("file_path")) {
      requestCode = 101;
    }

    // "Record again" in the voice editor (102) asks to record, as the voice list (111) does.
    if (requestCode == 102 && data != null && data.hasExtra("SELECT_VOICE_LIST")) {
      requestCode = 111;
    }

    // Only successful replies are handled below.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 50: {
          if (data != null) {
            imagePath = data.getStringExtra("face_file_path");
            // The new face image goes both into the editor and onto the face page's list.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(imagePath) && editorFragment != null) {
              editorFragment.onResult(imagePath);
              faceFragment.addImage(imagePath);
            }
          }
          break;
        }

        case 30: {
          if (data != null) {
            imagePath = data.getStringExtra("background_file_path");
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(imagePath) && editorFragment != null) {
              editorFragment.onResult(imagePath);
              backgroundFragment.addImage(imagePath);
            }
          }
          break;
        }

        // A picked clip goes to the video editor under request 101, and its reply lands in case
        // 101 below.
        case 40: {
          if (data != null) {
            // The clip name is the text after the last '/', up to its last '.' if it has one. For
            // example, ".../clip.mp4" gives "clip" and ".../media/12" gives "12".
            imagePath = String.valueOf(data.getData() );
            ActivityLauncher.startVideoEditor(this,
                101,
                101,
                imagePath,
                org.apache.commons.lang3.StringUtils.substringBeforeLast(imagePath.substring(imagePath.lastIndexOf('/') + 1), ".") );
          }
          break;
        }

        case 101: {
          if (data != null) {
            videoPath = data.getStringExtra("file_path");
            duration = data.getIntExtra("file_duration", 0);
            if (videoPath != null && !videoPath.isEmpty() ) {
              // The movie's duration is kept so that later voice and BGM choices can use the movie
              // variants of their editors.
              projectData.setMoviePath(videoPath);
              projectData.setMovieDuration(duration);

              if (editorFragment != null) {
                // The movie goes to its own layer (6); the open menu page keeps its mode.
                editorFragment.setMode(ItemData.MOVIE);
                editorFragment.onResult(videoPath);
                editorFragment.setMode(mapMenuToEditorMode(selectedMenuIndex));
              }
            }
          }
          break;
        }

        case 102: {
          if (data != null) {
            videoPath = data.getStringExtra("file_path");
            duration = data.getIntExtra("file_duration", 0);
            if (videoPath != null && !videoPath.isEmpty() ) {
              projectData.setVoicePath(videoPath);
              projectData.setVoiceDuration(duration);

              // A fresh player is created here, and the play button loads the stored path into it
              // when pressed.
              voicePlayer = new MediaPlayer();

              // The label is the file name between the last '/' and the last '('. For example,
              // "/rec/voice(2).m4a" gives "voice".
              String voiceName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("("));
              mVoicePlayBtn.setText(voiceName);
              mVoicePlayLayout.setVisibility(View.VISIBLE);
            }
          }
          break;
        }

        case 111: {
          if (data == null) {
            break;
          }
          boolean isList = data.getBooleanExtra("SELECT_VOICE_LIST", false);

          if (isList) {
            soundPath = data.getStringExtra("VOICE_PATH");
            if (soundPath != null && !soundPath.isEmpty() ) {
              // When a movie is present with a nonzero duration, the movie variant of the voice
              // editor is opened and given that duration. Its reply comes back under 102.
              duration = projectData.getMovieDuration();
              if (editorFragment.hasMovie() && duration != 0) {
                ActivityLauncher.startVoiceEditorForMovie(this, 102, soundPath, duration);
              }
              else {
                ActivityLauncher.startVoiceEditor(this, 102, soundPath);
              }
            }
          }
          else {
            // Without a list selection the user chose to record; the recording comes back as request
            // 112 and goes through the same editor choice.
            ActivityLauncher.startVoiceRecording(this, 112);
            break;
          }

          break;
        }

        case 112: {
          // Same editor choice as the voice list branch, applied to a fresh recording.
          soundPath = data.getStringExtra("VOICE_PATH");
          if (soundPath != null && !soundPath.isEmpty() ) {
            duration = projectData.getMovieDuration();
            if (editorFragment.hasMovie() && duration != 0) {
              ActivityLauncher.startVoiceEditorForMovie(this, 102, soundPath, duration);
            }
            else {
              ActivityLauncher.startVoiceEditor(this, 102, soundPath);
            }
          }
          break;
        }

        case 113: {
          // A chosen BGM goes to the BGM editor under 114, using the movie variant when a movie
          // with a known duration is present.
          if (data != null) {
            soundPath = data.getStringExtra("BGM_PATH");
            if (soundPath != null && !soundPath.isEmpty() ) {
              duration = projectData.getMovieDuration();
              if (editorFragment.hasMovie() && duration != 0) {
                ActivityLauncher.startBgmEditorForMovie(this, 114, soundPath, duration);
              }
              else {
                ActivityLauncher.startBgmEditor(this, 114, soundPath);
              }
            }
          }
          break;
        }

        case 114: {
          if (data != null) {
            videoPath = data.getStringExtra("file_path");
            duration = data.getIntExtra("file_duration", 0);

            if (videoPath != null && !videoPath.isEmpty() ) {
              projectData.setBgmPath(videoPath);
              projectData.setBgmDuration(duration);

              bgmPlayer = new MediaPlayer();

              // Same label rule as the voice bar: the text between the last '/' and the last '('.
              String bgmName = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.lastIndexOf("("));
              mBGMPlayBtn.setText(bgmName);
              mBGMPlayLayout.setVisibility(View.VISIBLE);
            }
          }
          break;
        }

        case 115: {
          // After an export returns, the editor reloads the minime.
          if (resultCode == RESULT_OK) {
            editorFragment.reloadMinime();
          }
          break;
        }

        case 65282: {
          // Loads the minime whose id comes in the extra.
          if (data != null) {
            if (data.hasExtra("EXTRA_MINIME_DATA_KEY")) {
              String fileName = data.getStringExtra("EXTRA_MINIME_DATA_KEY");

              if (editorFragment != null) {
                editorFragment.loadMinimeById(fileName);
              }
            }
          }
          break;
        }
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back first closes the drawer, then leaves text mode and resets edits on a selected mode-4
    // highlight, and only after that runs the double-press exit.
    if (drawerLayout.isDrawerOpen(navigationView)) {
      drawerLayout.closeDrawers();
    }
    else if (isTextEditorVisible() ) {
      HighlightView highlightView = editorFragment.getSelectedHighlight();
      if (highlightView != null && 4 == highlightView.getMode() ) {
        highlightView.resetEditing(getApplicationContext(), editorFragment.getItemView(4).getImageViewOverlay() );
      }
      exitTextMode();
    }
    else {
      // Exit needs a second press within 2000 ms of the first. A late second press shows the toast
      // again but clears the time, so the next press starts over. Presses at 0 and 1500 ms exit,
      // while presses at 0 and 3000 ms need two more.
      if (lastBackPressTime == 0) {
        Toast.makeText(this, "한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
      }
      else {
        int diff = (int) (System.currentTimeMillis() - lastBackPressTime);
        if (diff > 2000) {
          Toast.makeText(this, "한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show();
          lastBackPressTime = 0;
        }
        else {
          super.onBackPressed();
        }
      }
    }
  }

  @OnClick
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.voice_delete_img: {
        // Deleting releases the player, hides the bar and clears the stored voice path.
        releaseVoicePlayer();
        mVoicePlayLayout.setVisibility(View.GONE);
        projectData.setVoicePath(null);
        ToastUtils.showToast(context, "녹음파일이 삭제 되었습니다.");
        break;
      }

      case R.id.voice_play_btn: {
        // While playing, a press restarts from the beginning. Ticks are cancelled, the label and
        // count are zeroed, and a tick is queued with no delay.
        if (voicePlayer != null && voicePlayer.isPlaying()) {
          voiceTimerHandler.removeMessages(0);
          mVoicePlayCountTxt.setText("00:00");
          voicePlayer.seekTo(0);
          voiceElapsedSeconds = 0;
          MainFragmentActivity.this.scheduleVoiceTimer(0);
        }
        else {
          // Otherwise the player is reset and loaded from the stored voice path, and the prepared
          // listener starts playback and the first tick. Any failure is only printed.
          try {
            voicePlayer.reset();
            voicePlayer.setDataSource(projectData.getVoicePath());
            voicePlayer.prepare();
            voicePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                voicePlayer.start();
                MainFragmentActivity.this.scheduleVoiceTimer(0);
              }
            });
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      }

      case R.id.bgm_delete_img: {
        // Same delete and play steps as the voice controls, for the BGM player, its path and its
        // ticks.
        releaseBgmPlayer();
        mBGMPlayLayout.setVisibility(View.GONE);
        projectData.setBgmPath(null);
        ToastUtils.showToast(context, "BGM이 삭제 되었습니다.");
        break;
      }

      case R.id.bgm_play_btn: {
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
          bgmTimerHandler.removeMessages(0);
          mBGMPlayCountTxt.setText("00:00");
          bgmPlayer.seekTo(0);
          bgmElapsedSeconds = 0;
          MainFragmentActivity.this.scheduleBgmTimer(0);
        }
        else {
          try {
            bgmPlayer.reset();
            bgmPlayer.setDataSource(projectData.getBgmPath());
            bgmPlayer.prepare();
            bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                bgmPlayer.start();
                MainFragmentActivity.this.scheduleBgmTimer(0);
              }
            });
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters. The editor fragment and projectData must exist before setupViews, because the
    // first page, the drawer setup and the listeners use both. The bus is registered last, after
    // the title bar that its events update is set up.
    super.onCreate(savedInstanceState);
    instance = this;
    setContentView(R.layout.activity_navi_main);
    ButterKnife.bind(this);

    editorFragment = EditorFragment.newInstance();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.editor_container, editorFragment);
    transaction.commitAllowingStateLoss();

    projectData = new MediaInfo();

    setupViews();
    BusManager.getInstance().register(this);
  }

  @Override
  protected void onDestroy() {
    // Drops the BGM ticks and player before the activity is torn down.
    releaseBgmPlayer();
    super.onDestroy();

    BusManager.getInstance().unregister(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Reached when start() brings back this running instance; the drawer's profile is refreshed
    // then.
    super.onNewIntent(intent);
    if (navigationView != null) {
      navigationView.updateProfile();
    }
  }

  @Override
  protected void onPause() {
    // Finishes non-blank text on a selected mode-4 highlight and leaves text mode. Blank text is
    // not finished, but text mode still ends. The text editor is then told the activity is in the
    // background, and the minime is saved unless an export is out.
    super.onPause();

    if (isTextEditorVisible() ) {
      HighlightView highlightView = editorFragment.getSelectedHighlight();
      if (highlightView != null && 4 == highlightView.getMode() ) {
        if (highlightView.getEditedText().getText() != null &&
            org.apache.commons.lang3.StringUtils.isNotEmpty(highlightView.getEditedText().getText().trim() ) ) {
          highlightView.finishEditing(getApplicationContext(), editorFragment.getItemView(4).getImageViewOverlay() );
        }
      }
      exitTextMode();
    }

    if (textEditorLayout != null) {
      textEditorLayout.setForegroundActivity(false);
    }
    if (editorFragment != null && !externalActivityOpen) {
      editorFragment.saveMinime();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (textEditorLayout != null) {
      textEditorLayout.setForegroundActivity(true);
    }
  }

  public void resetEditCounts() {
    // Zeroes every edit flag and count and disables the right button, as if nothing had been
    // edited.
    faceEdited = 0;
    voiceEdited = 0;
    backgroundEdited = 0;
    stickerCount = 0;
    textCount = 0;
    getTitleBar().rightImageView.setEnabled(false);
  }

  @com.squareup.otto.Subscribe
  public void profileUpdate(ProfileUpdateEvent event) {
    navigationView.updateProfile();
  }

  public void selectFaceMenu() {
    // Same steps as a bottom menu click on index 1.
    selectedMenuIndex = 1;
    bottomMenu.setBottomMenuSelected(selectedMenuIndex);
    showMenuFragment(selectedMenuIndex);
  }

  public void shareEditor() {
    // Shares using the editor's current minime id.
    ActivityLauncher.startShare(this, editorFragment.getMinimeId());
  }
}
