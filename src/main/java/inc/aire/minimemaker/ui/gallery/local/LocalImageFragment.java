/*
 * Shows the files of one storage directory as a horizontal gallery and reports taps. newInstance
 * stores the directory and a request code as arguments. onCreateView inflates the layout, loads
 * the file list and attaches the adapter. A tap at the position equal to noIconId starts the
 * storage-permission flow and then startCrop, which launches an activity or, for code 30, first
 * offers an image-or-video choice. Any other tap passes the item's path to the listener. addImage
 * puts new items at the front.
 */
package inc.aire.minimemaker.ui.gallery.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.model.MenuItem2;
import inc.aire.minimemaker.ui.CallbackHost;
import inc.aire.minimemaker.ui.ListenerFragment;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.ui.bottommenu.BottomMenuFragment;
import inc.aire.minimemaker.ui.face.BaseDrawable;
import inc.aire.minimemaker.ui.face.FaceMaskDrawable;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionUtil;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;
import inc.aire.minimemaker.widget.adapter.BottomMenuAdapter;
import inc.aire.minimemaker.widget.adapter.ItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalImageFragment extends ListenerFragment {

  private static final String TAG = BottomMenuFragment.class.getSimpleName();
  private static final Map<String, BaseDrawable.Marker> blendModes = new LinkedHashMap<>();

  private LayoutInflater inflater;
  private BottomMenuAdapter adapter;
  private ArrayList<MenuItem2> imageFiles;
  private RecyclerView recyclerView;
  /**
   * Alpha-only copy of a raw mask resource. It is static, so all instances share it, and each
   * loadImages call rebuilds it.
   */
  private static Bitmap alphaMask;

  private int requestCode = 0;

  static {
    blendModes.put("Porter-Duff SrcIn", FaceMaskDrawable.newMarker());
  }

  /**
   * The directory is resolved from pathType once, when the fragment is created, and passed on in
   * the arguments.
   */
  public static LocalImageFragment newInstance(Context context, StoragePaths.PathType pathType, int requestCode) {

    Bundle args = new Bundle();
    args.putString("localImagePath", StoragePaths.getDir(context, pathType));
    args.putInt("requestCode", requestCode);
    LocalImageFragment fragment = new LocalImageFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void loadImages() {
    imageFiles = new ArrayList<>();
    // Requires the arguments set by newInstance; the request code defaults to 0.
    requestCode = getArguments().getInt("requestCode", 0);
    String path = getArguments().getString("localImagePath");
    File[] files = new File(path).listFiles();
    // listFiles returns null when the path is not a readable directory; the gallery then stays
    // empty.
    if (files != null) {
      for (File file : files) {
        MenuItem2 item = new MenuItem2(file.getAbsolutePath());
        // Inserting each file at index 0 reverses the listing order, so [a, b, c] is shown as [c,
        // b, a].
        imageFiles.add(0, item);
      }
    }

    Bitmap maskBm = BitmapFactory.decodeResource(getResources(), R.raw.monkey4_17000921_4);
    alphaMask = maskBm.extractAlpha();
  }

  private void onItemSelected(int imageSetId, String path) {

    // The adapter position arrives here as imageSetId, so this branch is chosen by comparing the
    // tapped position with noIconId.
    if (imageSetId == StickerLists.IconSets.noIconId) {

      PermissionCallback callback = null;

      // The callback is built and registered only when the host activity implements CallbackHost.
      // Otherwise null is passed to requestPermission.
      if (getActivity() instanceof CallbackHost) {
        callback = new PermissionCallback() {
          @Override
          public void onResult(int resultCode) {
            // 12 is the request code passed to requestPermission below
            if (resultCode == 12) {
              if (PermissionUtil.hasPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
                startCrop();
              } else {
                try {
                  ToastUtils.showToast(getActivity(), PermissionUtil.getPermissionFailMessageForOne(getActivity(), "android.permission.READ_EXTERNAL_STORAGE"));
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            }
          }
        };

        ((CallbackHost) getActivity()).setPermissionCallback(callback);
      }

      // startCrop runs at once only when requestPermission returns true. Otherwise it runs from
      // the callback, after the result for code 12 shows the permission is held.
      if (PermissionUtil.requestPermission(getActivity(), R.string.str_permission_function_photo_upload, "android.permission.READ_EXTERNAL_STORAGE", 12, callback)) {
        startCrop();
      }
    } else {
      // With no listener set, a tap on a normal item does nothing.
      if (listener != null) listener.onResult(path);
    }
  }

  private void setupViews(View view) {
    loadImages();
    initViews(view);
  }

  private void startCrop() {
    // The background page (30) offers a video too, for the movie layer that lies beneath all.
    if (requestCode == 30) {
      final PopupDialogBuilder builder = new PopupDialogBuilder(getActivity());
      builder.addPositiveActionRes(R.string.image_gallery_title, new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The fragment's request code is passed as both arguments to launch.
          ActivityLauncher.launch(getActivity(), requestCode, requestCode);
        }
      });
      builder.addNegativeActionRes(R.string.video_gallery_title, new View.OnClickListener() {
        @Override public void onClick(View v) {
          builder.getDialog().dismiss();
          // The video gallery is launched with request code 40, not with the fragment's own code.
          ActivityLauncher.startMovieGallery(getActivity(), 40);
        }
      });
      builder.show();
      return;
    }
    // Any request code other than 30 opens its target directly, with no choice dialog.
    ActivityLauncher.launch(getActivity(), requestCode, requestCode);
  }

  private void initViews(View view) {
    setupRecyclerView(view);
  }

  private void setupRecyclerView(View view) {
    recyclerView = view.findViewById(R.id.recyclerView);
    adapter = new BottomMenuAdapter(imageFiles);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    adapter.setListener(new ItemAdapter.OnItemClickListener<MenuItem2>() {
      @Override
      public void onItemClick(int position, MenuItem2 item) {
        String path = null;
        // An item that is null yields a null path for the listener.
        if (item != null) path = item.getPath();
        onItemSelected(position, path);
      }
    });
    recyclerView.setAdapter(adapter);
  }

  /**
   * Needs the adapter created in onCreateView. The new item goes to the front, where loadImages
   * also places later-listed files.
   */
  public void addImage(String path) {
    MenuItem2 item = new MenuItem2(path, true);
    adapter.insertItem(item, 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {

    this.inflater = inflater;
    // With a null parent, the layout_ attributes on the layout's root are not applied.
    View view = inflater.inflate(R.layout.local_image_menu_fragment_layout, null);
    setupViews(view);
    return view;
  }
}
