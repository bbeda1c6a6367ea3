/*
 * Lists server songs, streams a tapped song through one shared MediaPlayer with a per-second
 * elapsed counter, and downloads a chosen song as an MP3 whose path is handed back to the calling
 * Activity. getView binds rows and wires three click handlers: the row click selects the song and
 * calls playUrl, the play image pauses or resumes, and the cut button stops playback and calls
 * download. Streaming and downloading both use buildStreamUrl to turn an item's LINK_CODE into an
 * encrypted request URL. The player, the prepared flag, elapsedSeconds and selectedItem are shared
 * by all rows, and mHandler's self-rescheduling messages drive the counter until the song's
 * duration passes.
 */
package inc.aire.minimemaker.ui.bgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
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

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.common.ServerConfig;
import inc.aire.minimemaker.util.video.TimeFormatter;
import inc.aire.minimemaker.ui.LoadingDialog;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.model.ItemGroup;
import inc.aire.crypto.Base64Encoder;
import inc.aire.crypto.CryptoUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BgmListAdapter extends BaseAdapter {
    
    private Context mContext;
    private LayoutInflater mInflater;
    private ItemGroup mSongs;
    private GlideImageLoader imageLoader;
    /**
     * The single highlighted row; position -1 means none, and its view references are re-pointed
     * when a recycled row rebinds the selected song.
     */
    private SelectedItem selectedItem;
    
    private MediaPlayer mp;
    /**
     * True only between onPrepared and the next playUrl, so the play image can resume only a
     * stream that has finished preparing.
     */
    private boolean prepared;
    /**
     * Seconds shown by the counter, advanced once per handler tick and zeroed on a new selection,
     * on passing the duration and on release.
     */
    private int elapsedSeconds = 0;
    
    
    /**
     * Holds the views of the selected row so resetSelection can restore them later without looking
     * the row up; the default position of -1 marks no selection.
     */
    public class SelectedItem {
        private RelativeLayout layout;
        private Button cutButton;
        private ImageView playImage;
        private TextView playCountText;
        private int position = -1;
    }
    
    /**
     * Cached row views stored as the row's tag; position is rewritten on each bind, so a recycled
     * holder names the song it shows now.
     */
    public class ViewHolder {
        private RelativeLayout layout;
        private ImageView playImage;
        private ImageView thumbnail;
        private TextView playCountText;
        private TextView songNameText;
        private TextView artistNameText;
        private Button cutButton;
        private int position;
    }
    
    /**
     * Shows a loading dialog, saves the body at the stream URL into the BGM data directory off the
     * UI thread, then returns the file path to the Activity that owns the context. The context
     * must be an Activity, because finishDownload casts it to one.
     */
    public class DownloadTask extends AsyncTask<Void, Integer, Integer> {

        private String url;
        private Context context;
        private LoadingDialog progressDialog;
        private String songTitle;
        private String artistName;
        private String outputPath;
        
        public DownloadTask(Context context, String url, String songTitle, String artistName) {
            this.context = context;
            this.url = url;
            this.songTitle = songTitle;
            this.artistName = artistName;
        }
        
        /**
         * Runs on the UI thread from onPostExecute. On 0 the saved path goes into the Activity's
         * launch intent under BGM_PATH and the Activity finishes with RESULT_OK; on any other
         * value only the error toast appears and the Activity stays open.
         */
        private void finishDownload(Integer result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            if(result != 0) {
                ToastUtils.showToast(context, "다운받을 수 없습니다.");
                return;
            }
            Intent intent = ((Activity)context).getIntent();
            intent.putExtra("BGM_PATH", outputPath);
            ((Activity)context).setResult(Activity.RESULT_OK, intent);
            ((Activity)context).finish();
        }

        /**
         * Returns 0 on success and -1 when the URL is null or empty or when any exception occurs,
         * such as a network error or a file name that resolves outside the BGM directory.
         */
        private Integer downloadFile(Void... params) {
            Integer retValue = 0;
            
            if(this.url != null && !this.url.equals("")) {
                try {
                    URL dlUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) dlUrl.openConnection();
                    byte[] buffer = new byte[8192];
                    
                    InputStream is = connection.getInputStream();
                    
                    File path = new File(DataPaths.getPath(this.context, DataPaths.DataPathType.PATH_TYPE_BGM));
                    if(!path.exists()) {
                        path.mkdirs();
                    }
                    
                    // Unicode separator characters are stripped from title and artist before
                    // joining, so a title "My Song" by "A B" is saved as MySong-AB.mp3.
                    String songTitle = this.songTitle.replaceAll("\\p{Z}", "");
                    String artistName = this.artistName.replaceAll("\\p{Z}", "");
                    String finalName = songTitle + "-" + artistName;
                    
                    File file = new File(path, finalName + ".mp3");
                    // Comparing canonical paths rejects a name whose slashes or dot segments would
                    // resolve outside the BGM directory, before any file is opened.
                    String basePath = path.getCanonicalPath();
                    if(!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                        throw new IOException("Invalid file name: " + finalName);
                    }
                    
                    // outputPath is set only once the name passes the check, and finishDownload
                    // reads it only after a 0 result.
                    outputPath = path.getAbsolutePath() + File.separator + finalName + ".mp3";
                    
                    file = new File(outputPath);
                    FileOutputStream fos = new FileOutputStream(file);
                    
                    int count = 0;
                    
                    // Copies in 8 KB chunks until read reports the end of the stream.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    
                    is.close();
                    fos.close();
                    connection.disconnect();
                } catch(Exception e) {
                    e.printStackTrace();
                    retValue = -1;
                }
            } else {
                retValue = -1;
            }
            
            return retValue;
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
            return downloadFile(params);
        }

        @Override
        protected void onCancelled() {
            // Cancelling only closes the dialog; onPostExecute does not run, so the Activity is
            // neither given a result nor finished.
            super.onCancelled();
            this.progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishDownload(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here on the UI thread and dismissed by both finishDownload and
            // onCancelled.
            this.progressDialog = new LoadingDialog(context);
            this.progressDialog.show();
        }
    }
    
    /**
     * Drives the elapsed counter: each message carries the song's duration in seconds in arg1 and
     * the row's holder in obj. While elapsedSeconds is at most arg1 it adds one second, updates
     * the text only if the holder still shows the selected song, and posts the next tick a second
     * later; on the first tick after passing arg1 it pauses the player, resets the row and zeroes
     * the count. All ticks use what 0, which is how removeMessages(0) cancels them elsewhere.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ViewHolder holder = (ViewHolder) msg.obj;
            if(elapsedSeconds <= msg.arg1) {
                elapsedSeconds++;
                if(holder.position == selectedItem.position) holder.playCountText.setText(TimeFormatter.getInstance().formatDuration(elapsedSeconds));
                scheduleProgress(holder, 1000);
            } else {
                mHandler.removeMessages(0);
                mp.pause();
                if(holder.position == selectedItem.position) {
                    holder.playImage.setImageResource(R.drawable.ico_playtoday_p);
                    holder.playCountText.setText("00:00");
                }
                elapsedSeconds = 0;
            }
        }
    };
    
    public BgmListAdapter(Context context, LayoutInflater inflater) {
        this.mContext = context;
        this.mInflater = inflater;
        this.imageLoader = GlideImageLoader.getInstance(mContext);
        this.selectedItem = new SelectedItem();
        // The player is created up front; releasePlayer nulls it and playUrl makes a new one when
        // needed.
        this.mp = new MediaPlayer();
    }
    
    /**
     * Builds a plain text of six pipe-separated fields: the current Unix time in seconds, the
     * fixed token file_data_full, the link code, two zeros and the current user's tid. value2
     * records that plain length before encryption, and the encrypted bytes go Base64-encoded into
     * value.
     */
    private String buildStreamUrl(String linkCode) {
        String curTimeString = String.valueOf(System.currentTimeMillis() / 1000L);
        StringBuffer purl = new StringBuffer(curTimeString);
        purl.append("|");
        purl.append("file_data_full");
        purl.append("|");
        purl.append(linkCode);
        purl.append("|");
        purl.append(0);
        purl.append("|");
        purl.append(0);
        purl.append("|");
        purl.append(MinimeApplication.getInstance().getCurrentUserTid());

        int value2 = purl.length();

        // Encrypt the parameters, Base64-encode them and build the stream link:
        // http://[server]/android_file_stream.asp?value2=[plain length]&value=[encoded]&model=[model]
        byte[] ciphered = CryptoUtility.encryptAes(purl.toString().getBytes(),
                "REPLACE_WITH_KEY".toString().getBytes(), "REPLACE_WITH_KEY"
                        .toString().getBytes());
        String val = new String(Base64Encoder.encode(ciphered));

        StringBuilder streamUrl = new StringBuilder();
        // Whitespace is removed from the device model before it is appended to the query string.
        String buildModel = Build.MODEL.replaceAll("\\p{Space}", "");
        // linkCode must be a decimal integer, or parseInt throws NumberFormatException. The number
        // picks one of three stream hosts: below 2000000 the first, 2000000 through 2481999 the
        // second, and 2482000 or more the third; for example 2482000 goes to the third.
        int linkNum = Integer.parseInt(linkCode);
        if (linkNum >= 2000000 && linkNum < 2482000){
            streamUrl.append("http://mstream2.cyworld.com/");
        }
        else if(linkNum >= 2482000){
            streamUrl.append("http://mstream3.cyworld.com/");
        }
        else{
            streamUrl.append("http://mstream1.cyworld.com/");
        }
        streamUrl.append("android_file_stream.asp");
        streamUrl.append("?value2=").append(value2).append("&value=").append(val).append("&model=").append(buildModel);

        Logger.debug("SelectCyBGMListAdapter", "link_num : "+linkNum);
        Logger.debug("SelectCyBGMListAdapter", "purl.toString() : "+streamUrl.toString());
        // The assembled URL passes through ServerConfig.overrideHost before both playback and
        // download use it.
        return ServerConfig.overrideHost(streamUrl.toString());
    }
    
    /**
     * Posts one counter tick after delay milliseconds, reading the duration from the player at
     * posting time; getDuration is in milliseconds, so 185000 becomes 185 in arg1.
     */
    private void scheduleProgress(ViewHolder holder, int delay) {
        int duration = mp.getDuration() / 1000;
        Message msg = mHandler.obtainMessage();
        msg.arg1 = duration;
        msg.obj = holder;
        mHandler.sendMessageDelayed(msg, delay);
    }
    
    /**
     * Prepares the URL asynchronously on the shared player; reset comes first so a player that was
     * playing or prepared can take a new data source, and prepared stays false until the stream is
     * ready.
     */
    private void playUrl(String url, final ViewHolder holder) {
        if(mp == null) {
            mp = new MediaPlayer();
        }
        
        try {
            prepared = false;
            mp.reset();
            mp.setDataSource(url);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                
                @Override
                public void onPrepared(MediaPlayer player) {
                    prepared = true;
                    // a song cut while its stream loaded is not started
                    if(selectedItem.position == -1) return;
                    //Start music.
                    mp.start();
                    // Changes the icon only if the holder has not been rebound to another song.
                    if(holder.position == selectedItem.position) holder.playImage.setImageResource(R.drawable.img_pause_p);
                    // The first tick has no delay, so the count moves from 0 to 1 at once.
                    scheduleProgress(holder, 0);
                }
            });
        } catch(IOException e) {
            // Only IOException is caught here; prepared then stays false, so the play image cannot
            // start this stream.
            e.printStackTrace();
        }
    }
    
    /**
     * Puts the previous row's views back to the unselected look and clears the position; a
     * SelectedItem whose position is -1 has no views set, which is why the check guards the
     * dereferences.
     */
    public void resetSelection() {
        if(selectedItem != null && selectedItem.position > -1) {
            selectedItem.layout.setSelected(false);
            selectedItem.cutButton.setVisibility(View.GONE);
            selectedItem.playImage.setImageResource(R.drawable.btn_video_play_n);
            selectedItem.playCountText.setText("00:00");
            selectedItem.position = -1;
        }
    }
    
    /**
     * Rejects items the ItemGroup marks as unavailable with the error toast; otherwise builds the
     * same stream URL as playback from the item's LINK_CODE and starts a DownloadTask.
     */
    public void download(int position, String songName, String artistName) {
        if(!mSongs.isServiceAvailable(position)){
            ToastUtils.showToast(mContext, "다운받을 수 없습니다.");
            return;
        }
        
        ItemGroup.Item item = mSongs.getItem(position);
        String linkCode = item.getValue("LINK_CODE");
        
        String url = buildStreamUrl(linkCode);
        new DownloadTask(mContext, url, songName, artistName).execute();
    }
    
    public void setSongs(ItemGroup songs) {
        this.mSongs = songs;
    }
    
    public void releasePlayer() {
        // Pending ticks are cancelled first so no tick reaches a released player; when mp is
        // already null this is all that happens.
        mHandler.removeMessages(0);
        if(mp != null) {
            mp.release();
            mp = null;
            elapsedSeconds = 0;
        }
    }
    
    /**
     * Merges another group into the current one, so setSongs must have been called first.
     */
    public void addSongs(ItemGroup songs) {
        this.mSongs.merge(songs);
    }
    
    @Override
    public int getCount() {
        int result = 0;
        if(mSongs == null) {
            result = 0;
        } else {
            result = mSongs.getItemCount();
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        if(mSongs == null) {
            result = null;
        } else {
            result = mSongs.getItem(position);
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View container = convertView;
        ViewHolder holder = null;
        if(container == null) {
            container = mInflater.inflate(R.layout.select_bgm_listview_item_layout, null);
            holder = new ViewHolder();
            holder.layout = container.findViewById(R.id.bgm_layout);
            holder.playImage = container.findViewById(R.id.bgm_play_img);
            holder.thumbnail = container.findViewById(R.id.bgm_thumbnail_img);
            holder.playCountText = container.findViewById(R.id.bgm_play_count_txt);
            holder.songNameText = container.findViewById(R.id.bgm_song_name_txt);
            holder.artistNameText = container.findViewById(R.id.bgm_artist_name_txt);
            holder.cutButton = container.findViewById(R.id.bgm_cut_btn);
            container.setTag(holder);
        } else {
            holder = (ViewHolder) container.getTag();
        }
        // Rewriting the position here is what lets tick messages and onPrepared tell whether the
        // holder still shows their song.
        holder.position = position;
        
        ItemGroup.Item songItem = mSongs.getItem(position);
        
        final String songName = songItem.getValue("SONG_NAME");
        String coverartUrl = songItem.getValue("COVERART_FRONT");
        final String artistName = songItem.getValue("ARTIST_NAME");
        
        holder.songNameText.setText(songName);
        holder.artistNameText.setText(artistName);
        imageLoader.load(coverartUrl, holder.thumbnail);

        final ViewHolder boundHolder = holder;
        holder.layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so only a different song
                // restarts the stream.
                if(selectedItem == null || selectedItem.position != position){
                    
                    // Pending ticks and the count are cleared before the old row is reset, so the
                    // old song's ticks cannot carry into the new one.
                    mHandler.removeMessages(0);
                    elapsedSeconds = 0;
                    
                    resetSelection();
                    boundHolder.layout.setSelected(true);
                    boundHolder.cutButton.setVisibility(View.VISIBLE);
                    boundHolder.playImage.setImageResource(R.drawable.ico_playtoday_p);                    
                    boundHolder.playImage.setEnabled(true);
                    boundHolder.playCountText.setText("00:00");
                    
                    // A fresh SelectedItem replaces the old one so the new row's views are what
                    // resetSelection restores next time.
                    SelectedItem item = new SelectedItem();
                    item.layout = boundHolder.layout;
                    item.cutButton = boundHolder.cutButton;
                    item.playImage = boundHolder.playImage;
                    item.playCountText = boundHolder.playCountText;
                    item.position = position;
                    selectedItem = item;
                    
                    ItemGroup.Item songItem = mSongs.getItem(position);
                    String linkCode = songItem.getValue("LINK_CODE");
                    String url = buildStreamUrl(linkCode);
                    
                    playUrl(url, boundHolder);
                }
            }
        });
        
        holder.playImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggles playback: a playing stream is paused and its ticks cancelled while
                // elapsedSeconds is kept; a prepared but paused stream resumes and an immediate
                // tick continues the count from where it stopped.
                if(mp != null && mp.isPlaying()) {
                    mp.pause();
                    boundHolder.playImage.setImageResource(R.drawable.ico_playtoday_p);
                    mHandler.removeMessages(0);
                } else if(mp != null && prepared) {
                    mp.start();
                    boundHolder.playImage.setImageResource(R.drawable.img_pause_p);
                    
                    int duration = mp.getDuration() / 1000;
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = duration;
                    msg.obj = boundHolder;
                    mHandler.sendMessage(msg);
                }
            }
        });
        
        holder.cutButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Stops and resets the player only if it is playing, then clears the selection to
                // position -1, which keeps an onPrepared still pending for this song from starting
                // it, restores the row and starts the download.
                if(mp != null && mp.isPlaying()) {
                    mHandler.removeMessages(0);
                    mp.pause();
                    mp.reset();
                    prepared = false;
                    boundHolder.playImage.setImageResource(R.drawable.ico_playtoday_p);
                }
                selectedItem = null;
                selectedItem = new SelectedItem();
                boundHolder.layout.setSelected(false);
                boundHolder.cutButton.setVisibility(View.GONE);
                boundHolder.playImage.setImageResource(R.drawable.btn_video_play_n);
                boundHolder.playCountText.setText("00:00");
                
                download(position, songName, artistName);
            }
        });
        
        // When the selected song is bound, possibly into a recycled view after scrolling, the row
        // is highlighted again and shows the current count.
        if(selectedItem != null && selectedItem.position == position) {
            holder.layout.setSelected(true);
            holder.cutButton.setVisibility(View.VISIBLE);
            holder.playImage.setImageResource(R.drawable.ico_playtoday_p);
            holder.playCountText.setText(TimeFormatter.getInstance().formatDuration(elapsedSeconds));
            holder.playImage.setEnabled(true);
            // the selection and its count go on in the view that now shows the song
            selectedItem.layout = holder.layout;
            selectedItem.cutButton = holder.cutButton;
            selectedItem.playImage = holder.playImage;
            selectedItem.playCountText = holder.playCountText;
            // Running ticks are moved to this holder; without this they would keep a holder now
            // showing another song, and the counter text would stop updating.
            if(mp != null && mp.isPlaying()) {
                mHandler.removeMessages(0);
                scheduleProgress(holder, 1000);
            }
        } else {
            // Unselected rows get a disabled play image, so only the selected row's play button
            // reacts to taps.
            holder.layout.setSelected(false);
            holder.cutButton.setVisibility(View.GONE);
            holder.playImage.setImageResource(R.drawable.btn_video_play_n);
            holder.playImage.setEnabled(false);
            holder.playCountText.setText("00:00");
        }
        
        return container;
    }
    
}
