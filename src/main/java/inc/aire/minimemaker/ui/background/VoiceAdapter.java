/*
 * Backs a list of voice files with rows that select, play and return a voice, all through one
 * shared MediaPlayer. Clicking a row marks it selected, stores its views in a SelectedState and
 * prepares that file. The play button then pauses or resumes the voice, while progressHandler
 * ticks once a second to write the elapsed time on the selected row. The cut button drops the
 * selection and closes the hosting Activity with the chosen path as its result. Because row views
 * are recycled, getView rebinds the selected look and the stored views to whichever view now shows
 * the selected position, and release must be called when the host goes away.
 */
package inc.aire.minimemaker.ui.background;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.model.VoiceItem;
import inc.aire.minimemaker.util.video.TimeFormatter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceAdapter extends BaseAdapter {

	/**
	 * Context
	 */
	private Context context;

	/**
	 * Layout Inflater
	 */
	private LayoutInflater inflater;

	/**
	 * Player
	 */
	private MediaPlayer player;
	/**
	 * Ticks once a second while playing and shows the time on the selected row, unless that row's
	 * view now shows another voice; once the player has stopped, playback has ended, so the player
	 * pauses and the ticking stops.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ViewHolder holder = (ViewHolder) msg.obj;
			boolean shown = selected.rowLayout != null && ((ViewHolder) selected.rowLayout.getTag()).position == selected.position;
			if(player.isPlaying()) {
				// Elapsed time is formatted in whole seconds: 65300 ms becomes 65.
				if(shown) selected.timeText.setText(TimeFormatter.getInstance().formatDuration(player.getCurrentPosition() / 1000));

				// The next tick carries the same holder and is posted a second later;
				// obtainMessage leaves what at 0, which is why removeMessages(0) elsewhere cancels
				// the ticking.
				Message next = progressHandler.obtainMessage();
				next.arg1 = player.getDuration();
				next.obj = holder;
				progressHandler.sendMessageDelayed(next, 1000);
			} else {
				player.pause();
				if(shown) selected.playButton.setImageResource(R.drawable.ico_playtoday_p);
			}
		}
	};

	/**
	 * List View Data
	 */
	private ArrayList<VoiceItem> voiceItems;

	/**
	 * Views and position of the selected row; position -1 means no row is selected, and timeText
	 * is that row's play count view, reused for elapsed time.
	 */
	private SelectedState selected;
	public class SelectedState {
		private int position = -1;

		private RelativeLayout rowLayout;
		private Button cutButton;
		private ImageView playButton;
		private TextView timeText;
	}

	/**
	 * Cached on each row view as its tag; position is rewritten on every bind so code holding the
	 * view can tell which row it shows now.
	 */
	public class ViewHolder {
		private int position;
		private RelativeLayout rowLayout;
		private Button cutButton;
		private ImageView playButton;
		private TextView durationText;
		private TextView playCountText;
		private TextView titleText;
	}

	public VoiceAdapter(Context context) {
		this.context = context;

		voiceItems = new ArrayList<VoiceItem>();
		inflater = LayoutInflater.from(this.context);
		// One player serves every row, so loading a voice replaces whatever was loaded before.
		player = new MediaPlayer();

		selected = new SelectedState();
	}

	private void play(String path, final ViewHolder holder) {
		try {
			// reset returns the player to idle so a new data source can be set after a previous
			// voice.
			player.reset();
			FileInputStream fis = new FileInputStream(new File(path));
			FileDescriptor fd = fis.getFD();
			player.setDataSource(fd);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			fis.close();
			// When this listener runs it starts playback, shows the pause icon and sends the first
			// tick at once rather than after a second.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();
					holder.playButton.setImageResource(R.drawable.img_pause_p);
					Message msg = progressHandler.obtainMessage();
					msg.arg1 = player.getDuration();
					msg.obj = holder;
					progressHandler.sendMessage(msg);
				}
			});
		} catch (IOException e) {
			// An IOException from opening or preparing is only printed, and the row stays
			// selected.
			e.printStackTrace();
		}
	}

	public void release() {
		// Pending ticks are dropped first because a tick calls player.isPlaying and the player
		// becomes null just below; the null check makes a second call do nothing.
		progressHandler.removeMessages(0);

		if(player != null) {
			player.release();
			player = null;
		}
	}

	public void setItems(ArrayList<VoiceItem> items) {
		// Keeps the given list itself; the caller must call notifyDataSetChanged for the rows to
		// follow it.
		voiceItems = items;
	}

	//------------------------
	//Override Method's(START)
	//------------------------

	@Override
	public int getCount() {
		return voiceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return voiceItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		// A new row inflates the layout once and caches its views in a ViewHolder; a recycled row
		// reuses them.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.voice_listview_item_layout, null);
			holder = new ViewHolder();
			holder.rowLayout = convertView.findViewById(R.id.voice_layout);
			holder.playButton = convertView.findViewById(R.id.voice_play_img);
			holder.playCountText = convertView.findViewById(R.id.voice_play_count_txt);
			holder.titleText = convertView.findViewById(R.id.voice_title_txt);
			holder.durationText = convertView.findViewById(R.id.voice_all_time_txt);
			holder.cutButton = convertView.findViewById(R.id.voice_cut_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Title, path and holder are captured by the click listeners below, which are replaced on
		// every bind so a recycled view acts for the row it now shows.
		final String title = voiceItems.get(position).getName();
		final String path = voiceItems.get(position).getPath();

		holder.position = position;
		holder.titleText.setText(title);

		// A recycled view takes the look of the row it now shows, and the selected row's views go
		// with that row.
		if(selected.position == position) {
			selected.rowLayout = holder.rowLayout;
			selected.cutButton = holder.cutButton;
			selected.playButton = holder.playButton;
			selected.timeText = holder.playCountText;
			holder.rowLayout.setSelected(true);
			holder.cutButton.setVisibility(View.VISIBLE);
			holder.playButton.setImageResource(player.isPlaying() ? R.drawable.img_pause_p : R.drawable.ico_playtoday_p);
		} else {
			holder.rowLayout.setSelected(false);
			holder.cutButton.setVisibility(View.GONE);
			holder.playButton.setImageResource(R.drawable.btn_video_play_n);
			holder.playCountText.setText("00:00");
		}

		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the row that is already selected does nothing; any other row takes the
				// selection and starts its voice.
				if(selected == null || selected.position != position) {
					// Ticks for the previous row stop before its views are reset.
					progressHandler.removeMessages(0);

					if(selected != null && selected.position > -1) {
						selected.rowLayout.setSelected(false);
						selected.cutButton.setVisibility(View.GONE);
						selected.playButton.setImageResource(R.drawable.btn_video_play_n);
						selected.timeText.setText("00:00");
						selected.position = -1;
					}

					holder.rowLayout.setSelected(true);
					holder.cutButton.setVisibility(View.VISIBLE);
					holder.playButton.setImageResource(R.drawable.ico_playtoday_p);
					holder.playCountText.setText("00:00");

					SelectedState state = new SelectedState();
					state.rowLayout = holder.rowLayout;
					state.cutButton = holder.cutButton;
					state.playButton = holder.playButton;
					state.timeText = holder.playCountText;
					state.position = position;

					selected = state;

					play(path, holder);
				}
			}
		});

		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press while a voice plays pauses it and cancels the ticks, whichever row's
				// button is pressed.
				if(player != null && player.isPlaying()) {
					player.pause();
					holder.playButton.setImageResource(R.drawable.ico_playtoday_p);
					progressHandler.removeMessages(0);
				} else if(selected.position == position) {
					// Only the selected row's voice, which its row click prepared, can start.
					player.start();
					holder.playButton.setImageResource(R.drawable.img_pause_p);
					// Resuming restarts the ticks that the pause cancelled.
					Message msg = progressHandler.obtainMessage();
					msg.arg1 = player.getDuration();
					msg.obj = holder;
					progressHandler.sendMessage(msg);
				}
			}
		});

		holder.cutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null && player.isPlaying()) {
					progressHandler.removeMessages(0);
					player.pause();
					player.reset();
					holder.playButton.setImageResource(R.drawable.ico_playtoday_p);
				}

				// A new SelectedState with position -1 drops the selection, so a later rebind
				// shows no selected row.
				selected = null;
				selected = new SelectedState();

				holder.rowLayout.setSelected(false);
				holder.cutButton.setVisibility(View.GONE);
				holder.playButton.setImageResource(R.drawable.btn_video_play_n);
				holder.playCountText.setText("00:00");

				// The context must be an Activity: its own launching intent becomes the result,
				// with SELECT_VOICE_LIST true and VOICE_PATH set to this row's file, and then that
				// Activity finishes.
				Intent intent = ((Activity) context).getIntent();
				intent.putExtra("SELECT_VOICE_LIST", true);
				intent.putExtra("VOICE_PATH", path);

				((Activity) context).setResult(Activity.RESULT_OK, intent);
				((Activity) context).finish();
			}
		});

		return convertView;
	}

	//------------------------
	//Override Method's(END)
	//------------------------
}
