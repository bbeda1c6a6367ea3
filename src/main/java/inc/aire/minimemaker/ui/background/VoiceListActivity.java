/*
 * Lists the .mp3 files in the app's voice directory through a VoiceAdapter, or shows an empty
 * message when there are none. Picking a voice in the adapter returns RESULT_OK with
 * SELECT_VOICE_LIST true and its path. The record button returns RESULT_OK with SELECT_VOICE_LIST
 * false once RECORD_AUDIO is granted. onDestroy releases the adapter's player.
 */
package inc.aire.minimemaker.ui.background;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.model.VoiceItem;
import inc.aire.minimemaker.ui.CallbackHost;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionUtil;

import java.io.File;
import java.util.ArrayList;

public class VoiceListActivity extends BaseActivity {

	/**
	 * Context
	 */
	private Context context;

	/**
	 * Widgets's
	 */
	private LinearLayout recordLayout;

	private ListView voiceListView;
	private TextView emptyText;

	/**
	 * ListView
	 */
	private VoiceAdapter adapter;

	private void initScreen() {
		// initViews has to run before loadVoiceFiles, which uses the list, the empty text and the
		// adapter that initViews creates.
		initBackButton();
		initViews();
		loadVoiceFiles();
	}

	/**
	 * Back Button.
	 */
	private void initBackButton() {
		titleBar.leftImageView.setVisibility(View.VISIBLE);
		titleBar.leftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		recordLayout = findViewById(R.id.voice_list_record_layout);
		voiceListView = findViewById(R.id.voice_list_view);
		emptyText = findViewById(R.id.voice_empty_list_txt);

		//Voice ListView
		adapter = new VoiceAdapter(context);
		// The adapter gets this Activity as its context and later casts it to Activity to set the
		// result.
		voiceListView.setAdapter(adapter);

		//Button
		recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PermissionCallback permissionCallback = null;
				// The callback is built only when the host is a CallbackHost; requestCode 15
				// matches the request made below.
				if (context instanceof CallbackHost) {
					permissionCallback = new PermissionCallback() {
						@Override
						public void onResult(int requestCode) {
							if (requestCode == 15) {

								// Permission is checked again since the callback handles both a
								// grant and a denial; a denial shows the failure message.
								if (PermissionUtil.hasPermission((Activity) context, Manifest.permission.RECORD_AUDIO)) {

									Intent intent = getIntent();
									intent.putExtra("SELECT_VOICE_LIST", false);
									setResult(RESULT_OK, intent);
									finish();

								} else {
									try {
										ToastUtils.showToast(context, PermissionUtil.getPermissionFailMessageForOne((Activity) context, Manifest.permission.RECORD_AUDIO));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

						}
					};
				}
				// A true result closes the screen at once with the same result the callback gives.
				boolean isPermissionsOK = PermissionUtil.requestPermission((Activity) context, R.string.str_permission_function_voice_recoding, Manifest.permission.RECORD_AUDIO, 15, permissionCallback);
						if (isPermissionsOK) {
							Intent intent = getIntent();
							intent.putExtra("SELECT_VOICE_LIST", false);
							setResult(RESULT_OK, intent);
							finish();
						}
			}
		});
	}

	private void loadVoiceFiles() {
		File file = new File(DataPaths.getPath(VoiceListActivity.this, DataPaths.DataPathType.PATH_TYPE_VOICE));

		// Creates the voice directory when it is missing, so the listing below finds an empty
		// folder.
		if(!file.exists()) {
			file.mkdirs();
		}

		ArrayList<VoiceItem> itemArr = new ArrayList<VoiceItem>();
		File[] files = file.listFiles();

		// A null from listFiles counts as empty, and rows keep the order listFiles returns.
		if(files != null && files.length > 0) {
			for(int i = 0; i < files.length; i++) {
				if(files[i].isFile()) {
					VoiceItem item = new VoiceItem();
					String name = files[i].getName();

					// Any file name containing .mp3 is kept and cut before its first occurrence:
					// song.mp3 gives song, and a.mp3.bak gives a.
					if(name.contains(".mp3")) {
						item.setName(name.substring(0, name.indexOf(".mp3")));
						item.setPath(files[i].getPath());
						itemArr.add(item);
					}
				}
			}

			// Only files, not folders, are checked; when none match, the empty text shows in place
			// of the list.
			if(itemArr.size() > 0) {
				voiceListView.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
				adapter.setItems(itemArr);
				adapter.notifyDataSetChanged();
			} else {
				voiceListView.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
		} else {
			voiceListView.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	//------------------------
	//Override Method's(START)
	//------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_list_layout);

		context = this;

		initScreen();
	}

	@Override
	protected void onDestroy() {
		// Releasing here stops playback and its ticks once the screen is gone.
		adapter.release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

    //------------------------
    //Override Method's(END)
    //------------------------
}
