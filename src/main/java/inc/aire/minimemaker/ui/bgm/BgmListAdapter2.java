/*
 * Shows a list of songs, previews them through one shared MediaPlayer, and copies a picked song to
 * app storage before finishing the activity with the copy's path. setSongs must run before rows
 * are bound: it stores the list and decodes album art into albumArts, one entry per song in the
 * same order, so getView can look it up by position. getView binds rows, and playingItem records
 * which row's views and position are the active one. A Handler ticks once a second to advance
 * playingDuration and update that row's counter. BgmCopyTask does the copy off the UI thread and
 * ends the activity.
 */
package inc.aire.minimemaker.ui.bgm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.model.SongItem;
import inc.aire.minimemaker.ui.LoadingDialog;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.video.TimeFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * List adapter for background music: each row shows a song with album art, can preview it through
 * one shared MediaPlayer, and the cut button copies the file and returns the copy's path to the
 * calling activity.
 */
public class BgmListAdapter2 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SongItem> songs;
	private ArrayList<Bitmap> albumArts;	
	/**
	 * One player for the whole list; releasePlayer sets it to null and playSong makes a new one
	 * when it finds null.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The active row's views and position; a fresh PlayingState has position -1 and null views,
	 * meaning no row is active.
	 */
	private PlayingState playingItem;
	
	/**
	 * Elapsed seconds counted by the tick handler, not read from the player; it resets to 0 on a
	 * new song, at the end of a song or on release.
	 */
	private int playingDuration = 0;

	public BgmListAdapter2(Context context, LayoutInflater inflater) {
		this.context = context;
		this.inflater = inflater;
		this.songs = new ArrayList<SongItem>();
		this.albumArts = new ArrayList<Bitmap>();
		this.playingItem = new PlayingState();
		this.mediaPlayer = new MediaPlayer();
	}

	@Override
	public int getCount() {
		return this.songs.size();
	}

	@Override
	public Object getItem(int position) {
		return this.songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ItemViewHolder holder;

		if (view == null) {

			view = inflater.inflate(R.layout.select_bgm_listview_item_layout,
					null);

			holder = new ItemViewHolder();
			holder.rowLayout = view
					.findViewById(R.id.bgm_layout);
			holder.playButton = view
					.findViewById(R.id.bgm_play_img);
			holder.thumbnail = view
					.findViewById(R.id.bgm_thumbnail_img);
			holder.playCount = view
					.findViewById(R.id.bgm_play_count_txt);
			holder.songNameText = view
					.findViewById(R.id.bgm_song_name_txt);
			holder.artistNameText = view
					.findViewById(R.id.bgm_artist_name_txt);
			holder.cutButton = view.findViewById(R.id.bgm_cut_btn);
			view.setTag(holder);
		} else {
			holder = (ItemViewHolder) view.getTag();
		}
		// The tick handler compares this with playingItem.position to decide whether this view
		// still shows the playing song.
		holder.position = position;
		
		String songId = this.songs.get(position).getId();
		final String songName = this.songs.get(position).getSongName();
		final String artistName = this.songs.get(position).getArtist();
		Uri contentUri = Uri.withAppendedPath(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId);
		// Looked up on each bind so that the listeners below can capture the path of this row's
		// song.
		final String filePath = getFilePath(contentUri);
		
		holder.songNameText.setText(songName);
		holder.artistNameText.setText(artistName);

		
		// Uses the placeholder when no art was loaded or the decode for this position left a null
		// entry.
		if(albumArts.size() > 0 && albumArts.get(position) != null){
			holder.thumbnail.setImageBitmap(albumArts.get(position));
		} else {
			holder.thumbnail.setImageResource(R.drawable.imgnone);
		}
		
		// The listeners capture this holder, so a recycled row view acts on whatever position was
		// last bound to it; progress ticks are shown only while it still shows the playing song.
		final ItemViewHolder boundHolder = holder;
		
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//같은 아이템 플레이 시 무시.. 
				if(playingItem != null && playingItem.position == position){
					return;
				}
				
				// Pending ticks all use what 0, so this drops the old song's ticks before the
				// counter restarts at 0.
				progressHandler.removeMessages(0);
				playingDuration = 0;
				
				// This runs before playingItem is replaced, because it clears the previous row's
				// views through the old record.
				resetPlayingItem();
				
				boundHolder.rowLayout.setSelected(true);
				boundHolder.cutButton.setVisibility(View.VISIBLE);
				boundHolder.playButton.setImageResource(R.drawable.ico_playtoday_p);
				boundHolder.playCount.setText("00:00");
				
				playingItem = new PlayingState();
				playingItem.rowLayout = boundHolder.rowLayout;
				playingItem.cutButton = boundHolder.cutButton;
				playingItem.playButton = boundHolder.playButton;
				playingItem.playCount = boundHolder.playCount;
				
				playingItem.position = position;
				
				playSong(filePath, boundHolder);
				
			}
		});

		holder.playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pausing stops the ticks without touching playingDuration, so a later resume goes
				// on counting from the same second.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					boundHolder.playButton
							.setImageResource(R.drawable.ico_playtoday_p);
					progressHandler.removeMessages(0);
				} else if (mediaPlayer != null) {
					mediaPlayer.start();
					boundHolder.playButton
							.setImageResource(R.drawable.img_pause_p);
					
					// arg1 carries whole seconds, as scheduleProgress sends them.
					int duration = mediaPlayer.getDuration() / 1000;
					Message msg = progressHandler.obtainMessage();
					msg.arg1 = duration;
					msg.obj = boundHolder;
					// Sent with no delay, so the count moves up by one second right away on
					// resume.
					progressHandler.sendMessage(msg);
				}
			}
		});

		holder.cutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reset returns the player to its idle state, so the next playSong has to set a
				// new data source.
				if(mediaPlayer != null && mediaPlayer.isPlaying()){
					progressHandler.removeMessages(0);
					mediaPlayer.pause();
					mediaPlayer.reset();					
					boundHolder.playButton.setImageResource(R.drawable.ico_playtoday_p);
				}
				
				// The fresh state has position -1, so no row stays marked as playing.
				playingItem = null;
				playingItem = new PlayingState();
				
				boundHolder.rowLayout.setSelected(false);
				boundHolder.cutButton.setVisibility(View.GONE);
				boundHolder.playButton.setImageResource(R.drawable.btn_video_play_n);
				boundHolder.playCount.setText("00:00");
				
				// The copy runs off the UI thread; when it finishes, the activity is closed with
				// the copy's path as its result.
				new BgmCopyTask(context, filePath, songName, artistName).execute();
			}
		});

		// Restores the playing row's look when its view is rebound after scrolling; playingItem and
		// the progress ticks then go on in this view.
		if(playingItem != null && playingItem.position == position){
			// Keeps the play icon for the active row even while it plays, and shows the seconds
			// counted so far.
			holder.rowLayout.setSelected(true);
			holder.cutButton.setVisibility(View.VISIBLE);
			holder.playButton.setImageResource(R.drawable.ico_playtoday_p);
			holder.playCount.setText(TimeFormatter.getInstance().formatDuration(playingDuration));
			// Points playingItem at the new view, so resetPlayingItem and later ticks act on the
			// row that is now on screen.
			playingItem.rowLayout = holder.rowLayout;
			playingItem.cutButton = holder.cutButton;
			playingItem.playButton = holder.playButton;
			playingItem.playCount = holder.playCount;
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// Ticks already queued carry the old holder; they are replaced with one that
				// carries this holder, due in a second.
				progressHandler.removeMessages(0);
				scheduleProgress(holder, 1000);
			}
		} else {
			holder.rowLayout.setSelected(false);
			holder.cutButton.setVisibility(View.GONE);
			holder.playButton.setImageResource(R.drawable.btn_video_play_n);
			holder.playCount.setText("00:00");
		}
		return view;
	}
	
	/**
	 * content provider uri 를 통해 경로를 얻는다
	 */
	// 경로 얻기
	private String getFilePath(Uri contentUri) {
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(contentUri, null, null, null,
				null);
		// Reads the DATA column from the first row the query returns.
		cursor.moveToNext();
		String path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DATA));
		cursor.close();
		return path;
	}
	
	public void resetPlayingItem() {
		// The guard skips a fresh PlayingState, whose view fields are null; after the views are
		// cleared, position is set to -1, so a second call does nothing.
		if(playingItem != null && playingItem.position > -1){
			playingItem.rowLayout.setSelected(false);
			playingItem.cutButton.setVisibility(View.GONE);
			playingItem.playButton.setImageResource(R.drawable.btn_video_play_n);
			playingItem.playCount.setText("00:00");
			playingItem.position = -1;
		}
	}
	
	public void releasePlayer() {
		progressHandler.removeMessages(0);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			playingDuration = 0;
		}
	}

	public void playSong(final String path, final ItemViewHolder boundHolder) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		try {
			// Reset lets a player that is in any earlier state accept a new data source.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();	
			
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					boundHolder.playButton
					.setImageResource(R.drawable.img_pause_p);
					scheduleProgress(boundHolder, 0);
					
					
				}
			});		
			
		} catch (IOException e) {
			// On a read or prepare error, the message is only logged; nothing plays and no ticks
			// are scheduled.
			e.printStackTrace();
		}
	}
	
	public class ItemViewHolder {
		private RelativeLayout rowLayout;
		private ImageView thumbnail;
		private ImageView playButton;
		private TextView songNameText;
		private TextView artistNameText;
		private TextView playCount;
		private Button cutButton;
		private int position;
	}
	
	/**
	 * The views of the active row, kept apart from the holders so they can be cleared when a
	 * different row is chosen.
	 */
	public class PlayingState {
		private RelativeLayout rowLayout;
		private ImageView playButton;
		private TextView playCount;
		private Button cutButton;		
		private int position = -1;
	}

	public void setSongs(ArrayList<SongItem> songs) {
		this.songs = songs;
		
		String[] albumUris = new String[this.songs.size()];
		for(int i=0; i < this.songs.size(); i++){
			albumUris[i] = this.songs.get(i).getAlbumId();
		}
		
		// 132 is the largest width or height in pixels the art is scaled down toward.
		loadAlbumArt(albumUris, 132);
	}
	
	/**
	 * arg1 carries the song length in whole seconds and obj carries the row holder; for example,
	 * 185000 ms becomes 185.
	 */
	private void scheduleProgress(ItemViewHolder itemViewHolder, int delay){
		Message msg = progressHandler.obtainMessage();
		int duration = mediaPlayer.getDuration();
		msg.arg1 = duration/1000;
		msg.obj = itemViewHolder;
		progressHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the adapter. Each tick adds a second while the count is at most arg1. For arg1 185, the tick
	 * at 185 moves the count to 186 and schedules one more; that tick takes the else branch, which
	 * pauses the player and resets the count.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ItemViewHolder holder = ((ItemViewHolder) msg.obj);
			if (playingDuration <= msg.arg1) {
				playingDuration++;
				// The row's counter is updated only if this holder still shows the playing
				// position, but the count goes on either way.
				if (holder.position == playingItem.position) holder.playCount.setText(TimeFormatter.getInstance().formatDuration(playingDuration));
				
				scheduleProgress(holder, 1000);
			}else {
				mediaPlayer.pause();
				if (holder.position == playingItem.position) {
					holder.playButton.setImageResource(R.drawable.ico_playtoday_p);
					holder.playCount.setText("00:00");
				}
				playingDuration = 0;
			}
		}
	};
	
	private void loadAlbumArt(String[] albumArtUris, int imageSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = null;
		
		ContentResolver cr = this.context.getContentResolver();
		for (int i = 0; i < albumArtUris.length; i++) {
			// Builds the media store album-art URI from the song's album id.
			Uri uri = Uri.parse("content://media/external/audio/albumart/"+ albumArtUris[i]);
			if (uri != null) {
				ParcelFileDescriptor fd = null;

				try {
					fd = cr.openFileDescriptor(uri, "r");
					// The first pass reads only the image size, without decoding pixels.
					options.inJustDecodeBounds = true;
					bitmap = BitmapFactory.decodeFileDescriptor(
							fd.getFileDescriptor(), null, options);

					int scale = 0;
					if (options.outHeight > imageSize
							|| options.outWidth > imageSize) {
						// This picks a power-of-two sample size near imageSize divided by the
						// larger side. For a 600-pixel side: 132/600 is 0.22, log(0.22)/log(0.5)
						// is about 2.18, which rounds to 2, giving scale 4. Images no bigger than
						// 132 keep scale 0, which BitmapFactory treats as 1.
						scale = (int) Math.pow(
								2,
								(int) Math.round(Math.log(imageSize
										/ (double) (Math.max(
												options.outHeight,
												options.outWidth)))
										/ Math.log(0.5)));
					}

					options.inJustDecodeBounds = false;
					options.inSampleSize = scale;
					bitmap = BitmapFactory.decodeFileDescriptor(
							fd.getFileDescriptor(), null, options);
					albumArts.add(bitmap);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// A null entry is added on failure so that the indexes still line up with
					// songs.
					albumArts.add(null);

				} finally {
					try {
						if (fd != null) {
							fd.close();
						}
					} catch (IOException e) {
						e.printStackTrace();

					}
				}
			}
		}
	}
	
	/**
	 * Returns 0 after a full copy and -1 if the target would leave the output folder or any step
	 * throws.
	 */
	public class BgmCopyTask extends AsyncTask<Void, Void, Integer> {
		private Context context;
		private LoadingDialog dialog;
		
		private String songName;
		private String artist;
		private String sourcePath;
		private String outputPath;
		
		public BgmCopyTask(Context context, String path, String songName, String artist) {
			this.context = context;
			this.sourcePath = path;		
			this.songName = songName;
			this.artist = artist;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Removes Unicode separator characters such as spaces from the name; "My Song" by "A
			// B" becomes "MySong-AB.mp3".
			String removeSpecSongName = songName.replaceAll("\\p{Z}", "");
			String removeSpecArtist = artist.replaceAll("\\p{Z}", "");
			String baseDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/MinimeMaker/mp3/";
			new File(baseDir).mkdirs();
			outputPath = baseDir
					+ removeSpecSongName + "-" + removeSpecArtist + ".mp3";
			try {
				// A name containing a path segment such as ".." can resolve outside baseDir; in
				// that case the copy is refused and the task returns -1.
				if (!isInsideDirectory(new File(baseDir), new File(outputPath))) {
					return -1;
				}
				FileInputStream in = new FileInputStream(sourcePath);
				FileOutputStream out = new FileOutputStream(outputPath);
				int read;
				byte[] buffer = new byte[1024];
				while((read = in.read(buffer, 0, buffer.length)) != -1) {
					out.write(buffer, 0, read);
				}
				
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return 0;
		}

		private boolean isInsideDirectory(File dir, File file) throws IOException {
			String dirPath = dir.getCanonicalPath();
			// Adding the separator stops a sibling such as ".../mp3x" from matching the prefix
			// ".../mp3".
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			dialog.dismiss();
		}

		@Override
		protected void onPostExecute(Integer result) {		
			super.onPostExecute(result);
			dialog.dismiss();
			// Any nonzero result shows a toast and leaves the activity open.
			if (result != 0) {
				ToastUtils.showToast(context, "다운받을 수 없습니다.");
				return;
			}

			// The context must be an Activity: the path goes on the activity's own intent, which
			// is returned as its result before the activity closes.
			Intent data = ((Activity)context).getIntent();
	        data.putExtra("BGM_PATH", outputPath);
	        ((Activity)context).setResult(Activity.RESULT_OK, data);
	        ((Activity)context).finish();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();	
			// Created here on the UI thread; onPostExecute and onCancelled both dismiss it.
			dialog = new LoadingDialog(context);
			dialog.show();
		}		
	}

}
