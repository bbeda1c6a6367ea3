/*
 * Shows a chosen video in two overlapping SurfaceViews, one with sound and one muted, and lets the
 * user pick a time range with a RangeSeekBar, then play it or save it. onCreate reads the PATH and
 * NAME extras before initScreen, because initViews builds the players and thumbnails from
 * moviePath. Each player is loaded when its surface is created. The seek bar listener and the play
 * button both seek to startSeconds, start both players and post a stopHandler message delayed by
 * the range length, which pauses them at endSeconds. The right title button passes the same
 * startSeconds/endSeconds to TimeFormatter.transcodeVideo when the range is 60 seconds or less.
 */
package inc.aire.minimemaker.ui.background;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.video.TimeFormatter;

import java.io.File;
import java.io.IOException;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * 동영상편집 현시 Activity.
 */
public class MovieEditorActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Foreground surface; its player carries the sound and is the one the sound button mutes.
     */
    private SurfaceView movieView;

    /**
     * Background surface showing the same file through backgroundPlayer, which is muted once
     * prepared.
     */
    private SurfaceView backgroundMovieView;

    /**
     * Container that TimeFormatter.addFrameThumbnails fills with frame thumbnails of the video.
     */
    private LinearLayout frameLayout;

    private RangeSeekBar seekBar;

    private SurfaceHolder movieHolder;

    private SurfaceHolder backgroundHolder;

    /**
     * frameMinImg and frameMaxImg cover the strip outside the selected range, and frameTopImg and
     * frameBottomImg edge the part inside it. The seek bar listener resizes all four from the
     * thumb positions.
     */
    private ImageView playImg, frameMinImg, frameMaxImg, frameTopImg, frameBottomImg, soundImg;

    private TextView startCountText, endCountText, durationText;

    /**
     * Selected range in whole seconds. initViews sets it to 0 and the full length, and the seek
     * bar listener updates it; onClick reads it for playback and saving.
     */
    private int startSeconds, endSeconds;

    /**
     * Sound flag that the sound button toggles and that is passed to transcodeVideo.
     */
    private boolean soundOn;

    private String moviePath, movieName;

    private MediaPlayer player;

    private MediaPlayer backgroundPlayer;

    private Context context;

    /**
     * Message 0 is posted with a delay of (endSeconds - startSeconds) seconds, so playback stops
     * at the end of the range. Each sender removes the pending message first, so only the latest
     * timer counts.
     */
    private Handler stopHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Pauses both players so the two views stay on the same frame, then shows the play
            // icon again.
            player.pause();
            backgroundPlayer.pause();
            playImg.setVisibility(View.VISIBLE);
            playImg.setImageResource(R.drawable.btn_play_video);
        }
    };

    /**
     * Hides the stop icon one second after it was shown, so it does not sit over the playing
     * video.
     */
    private Handler hideHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            playImg.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * 화면을 초기화한다.
     */
    private void initScreen()
    {
        // The title bar is set up before the views.
        this.setupTitleBar();
        this.initViews();
    }

    /**
     * titlebar을 초기화한다.
     */
    private void setupTitleBar()
    {
        titleBar.setTitleRes(R.string.str_movie_editor_title);
        titleBar.leftImageView.setVisibility(View.VISIBLE);
        titleBar.rightImageView.setVisibility(View.VISIBLE);
        titleBar.leftImageView.setOnClickListener(this);
        titleBar.rightImageView.setOnClickListener(this);
    }

    /**
     * 화면을 구성한다.
     */
    private void initViews()
    {
        frameLayout = findViewById(R.id.movie_frame_layout);
        soundImg = findViewById(R.id.movie_sound_img);
        frameMinImg = findViewById(R.id.movie_frame_min_non_select_img);
        frameMaxImg = findViewById(R.id.movie_frame_max_non_select_img);
        frameTopImg = findViewById(R.id.movie_frame_select_top_img);
        frameBottomImg = findViewById(R.id.movie_frame_select_bottom_img);
        movieView = findViewById(R.id.movie_view);
        backgroundMovieView = findViewById(R.id.background_movie_view);
        playImg = findViewById(R.id.movie_play_img);
        durationText = findViewById(R.id.movie_editor_duration_txt);
        startCountText = findViewById(R.id.movie_start_count_txt);
        endCountText = findViewById(R.id.movie_end_count_txt);
        seekBar = findViewById(R.id.movie_seek_bar);

        // Places movieView's surface in the media-overlay layer, above the plain SurfaceView of
        // the background video that it overlaps.
        movieView.setZOrderMediaOverlay(true);
        movieView.setOnClickListener(this);
        soundImg.setOnClickListener(this);
        playImg.setOnClickListener(this);

        // Relies on context, which onCreate assigns before initScreen runs.
        TimeFormatter.getInstance().addFrameThumbnails(context, moviePath, frameLayout);

        // The player is created here so the listeners below can be attached before any surface
        // exists.
        player = new MediaPlayer();
        movieHolder = movieView.getHolder();
        movieHolder.addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                try
                {
                    // onDestroy nulls the player, and a player that has been used must be reset to
                    // Idle before setDataSource can be called again. Both cases are handled here,
                    // in case the surface is created again.
                    if (player == null)
                    {
                        player = new MediaPlayer();
                    }
                    else
                    {
                        player.reset();
                    }

                    player.setDataSource(moviePath);
                    player.setDisplay(holder);
                    // prepare() blocks until the file can be played. An IOException is only
                    // printed, which leaves the player unprepared.
                    player.prepare();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height)
            {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {

            }
        });

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Starting and then pausing at once leaves the player in the Paused state rather
                // than Prepared.
                mp.start();
                mp.pause();
            }
        });

        // Puts the play icon back when the foreground player reaches the end of the file.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                playImg.setVisibility(View.VISIBLE);
                playImg.setImageResource(R.drawable.btn_play_video);
            }
        });

        // Sizes movieView to a 16:9 or 9:16 box. A landscape video, for example on a 1080 px wide
        // screen, gets full width and a height of 1080 × 0.5625 = 607 px. A portrait video with a
        // portrait height of 800 px gets full height and a width of 450 px. The cast requires
        // movieView's parent to be a FrameLayout.
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
        {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
            {
                int playerHeight = getResources().getDimensionPixelOffset(
                        R.dimen.movie_editor_portrait_height);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) movieView
                        .getLayoutParams();
                if (width > height)
                {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = (int) (MinimeApplication.getInstance()
                            .getScreenWidth() * 0.5625f);
                }
                else
                {
                    layoutParams.width = (int) (playerHeight * 0.5625f);
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                movieView.setLayoutParams(layoutParams);
            }
        });

        // Second player for the muted background view. It is wired the same way as player, but has
        // no completion or size listeners.
        backgroundPlayer = new MediaPlayer();
        backgroundHolder = backgroundMovieView.getHolder();
        backgroundHolder.addCallback(new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(SurfaceHolder holder)
            {
                try
                {
                    if (backgroundPlayer == null)
                    {
                        backgroundPlayer = new MediaPlayer();
                    }
                    else
                    {
                        backgroundPlayer.reset();
                    }

                    backgroundPlayer.setDataSource(moviePath);
                    backgroundPlayer.setDisplay(holder);
                    backgroundPlayer.prepare();
                    // Muted after prepare, so only the foreground player is heard.
                    backgroundPlayer.setVolume(0, 0);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height)
            {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder)
            {

            }
        });

        // Same start-then-pause step as the foreground player.
        backgroundPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                mp.start();
                mp.pause();
            }
        });

        // The listener fires on every drag step, not only on release, so every step seeks and
        // restarts playback.
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener()
        {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue)
            {
                // The play icon is removed while the range is being changed.
                playImg.setVisibility(View.GONE);

                // Both players are paused only when both are playing; seekTo and start below
                // follow in either case.
                if (player.isPlaying() && backgroundPlayer.isPlaying())
                {
                    player.pause();
                    backgroundPlayer.pause();
                }

                startSeconds = minValue.intValue();
                endSeconds = maxValue.intValue();

                // getDuration is in milliseconds. A video longer than 3600 seconds (3601 or more)
                // uses the format with hours for all three labels.
                if ((player.getDuration() / 1000) > (60 * 60))
                {
                    startCountText.setText(TimeFormatter.getInstance().formatDurationWithHours(startSeconds));
                    endCountText.setText(TimeFormatter.getInstance().formatDurationWithHours(endSeconds));
                    durationText.setText(
                            TimeFormatter.getInstance().formatDurationWithHours(endSeconds - startSeconds));
                }
                else
                {
                    startCountText.setText(TimeFormatter.getInstance().formatDuration(startSeconds));
                    endCountText.setText(TimeFormatter.getInstance().formatDuration(endSeconds));
                    durationText.setText(
                            TimeFormatter.getInstance().formatDuration(endSeconds - startSeconds));
                }

                // Lays out the frame overlays on a strip that is the screen width minus both side
                // margins. Example: a 1080 px screen with 40 px margins gives 1000 px. With thumbs
                // at 200 and 700, the left overlay is 200 px wide and the right one is 1000 − 700
                // = 300 px. The top and bottom bars are 500 px wide and start at x = 200.
                int side = getResources().getDimensionPixelOffset(
                        R.dimen.movie_editor_frame_side_margin);
                int framePlayerWidth = (getResources().getDisplayMetrics().widthPixels) - (side * 2);

                RelativeLayout.LayoutParams frameMinLp = (RelativeLayout.LayoutParams) frameMinImg
                        .getLayoutParams();
                RelativeLayout.LayoutParams frameMaxLp = (RelativeLayout.LayoutParams) frameMaxImg
                        .getLayoutParams();

                // The casts require these images to sit in a RelativeLayout.
                frameMinLp.width = (int) seekBar.getThumbMinImageX();
                frameMaxLp.width = framePlayerWidth - (int) seekBar.getThumbMaxImageX();
                frameMinImg.setLayoutParams(frameMinLp);
                frameMaxImg.setLayoutParams(frameMaxLp);

                RelativeLayout.LayoutParams frameTopLp = (RelativeLayout.LayoutParams) frameTopImg
                        .getLayoutParams();
                RelativeLayout.LayoutParams frameBottomLp = (RelativeLayout.LayoutParams) frameBottomImg
                        .getLayoutParams();

                frameTopLp.width = (int) seekBar.getThumbMaxImageX() - (int) seekBar
                        .getThumbMinImageX();
                frameBottomLp.width = (int) seekBar.getThumbMaxImageX() - (int) seekBar
                        .getThumbMinImageX();
                frameTopImg.setLayoutParams(frameTopLp);
                frameBottomImg.setLayoutParams(frameBottomLp);
                frameTopImg.setX((int) seekBar.getThumbMinImageX());
                frameBottomImg.setX((int) seekBar.getThumbMinImageX());

                // Seconds are converted to milliseconds for seekTo. For example, a range of 10–25
                // s seeks to 10000 ms and stops after 15000 ms. Both players get the same position
                // so they stay in step.
                player.seekTo(startSeconds * 1000);
                player.start();
                backgroundPlayer.seekTo(startSeconds * 1000);
                backgroundPlayer.start();
                // Drops the stop timer from an earlier drag step, so only the current range's
                // timer stays pending.
                stopHandler.removeMessages(0);
                stopHandler.sendEmptyMessageDelayed(0,
                        (endSeconds - startSeconds) * 1000);
            }
        });

        //동영상의 길이를 시작, 끝, 구간 시간에 표시한다.
        int maxDuration = (TimeFormatter.getInstance().getDuration(context, moviePath) / 1000);

        // The seek bar listener uses the same one-hour threshold.
        if (maxDuration > (60 * 60))
        {
            // maxDuration comes from TimeFormatter.getDuration on the file rather than from the
            // player, which may not be prepared yet at this point.
            durationText.setText(TimeFormatter.getInstance().formatDurationWithHours(maxDuration));
            startCountText.setText(TimeFormatter.getInstance().formatDurationWithHours(0));
            endCountText.setText(TimeFormatter.getInstance().formatDurationWithHours(maxDuration));
        }
        else
        {
            durationText.setText(TimeFormatter.getInstance().formatDuration(maxDuration));
            startCountText.setText(TimeFormatter.getInstance().formatDuration(0));
            endCountText.setText(TimeFormatter.getInstance().formatDuration(maxDuration));
        }

        //동영상의 범위를 초기화한다.
        seekBar.setRangeValues(0, maxDuration);
        // Matches the seek bar's initial full range, so play or save before any drag covers the
        // whole video.
        startSeconds = 0;
        endSeconds = maxDuration;

        // true matches the full volume of a new MediaPlayer.
        soundOn = true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Left title image closes the editor.
            case R.id.btn_img_l:
                //종료한다.
                onBackPressed();
                break;

            // Right title image saves. A length of 60 s (for example 0–60) is accepted, while 61 s
            // shows the toast and nothing is written.
            case R.id.btn_img_r:
                //동영상편집을 수행한다.(1분이상 편집 못함)
                if ((endSeconds - startSeconds) > 60)
                {
                    ToastUtils.showToast(context, "영상편집 저장은 1분 이상 할 수 없습니다.");
                }
                else
                {
                    // startTime is the start point, but endTime holds the length of the range. For
                    // example, start 30 and end 75 pass 30 s and 45 s. The output is named
                    // movieName + "(modify).mp4" in the video directory that onCreate made sure
                    // exists.
                    String startTime = TimeFormatter.getInstance().formatDurationWithHours(startSeconds);
                    String endTime = TimeFormatter.getInstance().formatDurationWithHours(endSeconds - startSeconds);
                    TimeFormatter.getInstance().transcodeVideo(
                            context,
                            moviePath,
                            DataPaths
                                    .getPath(this, DataPaths.DataPathType.PATH_TYPE_VIDEO)
                                    + movieName + "(modify).mp4",
                            startTime,
                            endTime,
                            soundOn,
                            (endSeconds - startSeconds));
                }
                break;

            // Any pending hide is cancelled first, so an older timer cannot hide the icon shown
            // now.
            case R.id.movie_view:
                //재생버튼을 표시한다.
                hideHandler.removeMessages(0);
                playImg.setVisibility(View.VISIBLE);

                // The play icon stays up unless both players are running. In that case the stop
                // icon shows and is hidden after one second.
                if (!player.isPlaying() || !backgroundPlayer.isPlaying())
                {
                    playImg.setImageResource(R.drawable.btn_play_video);
                }
                else
                {
                    playImg.setImageResource(R.drawable.btn_stop_video);
                    hideHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;

            // Both timers are cleared, so a stop or hide left from an earlier play cannot fire
            // during this one.
            case R.id.movie_play_img:
                //동영상을 재생 또는 정지시킨다.
                stopHandler.removeMessages(0);
                hideHandler.removeMessages(0);
                if (player.isPlaying() && backgroundPlayer.isPlaying())
                {
                    player.pause();
                    backgroundPlayer.pause();
                    playImg.setVisibility(View.VISIBLE);
                    playImg.setImageResource(R.drawable.btn_play_video);
                }
                else
                {
                    // Play always restarts from startSeconds instead of resuming where it paused,
                    // and stops after the full range length.
                    player.seekTo(startSeconds * 1000);
                    player.start();
                    backgroundPlayer.seekTo(startSeconds * 1000);
                    backgroundPlayer.start();
                    playImg.setImageResource(R.drawable.btn_stop_video);
                    stopHandler.sendEmptyMessageDelayed(0,
                            (endSeconds - startSeconds) * 1000);
                    hideHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;

            // Only the foreground player's volume changes, since the background player is already
            // muted.
            case R.id.movie_sound_img:
                //소리를 조종한다.
                if (soundOn)
                {
                    soundImg.setImageResource(R.drawable.btn_sound_on);
                    player.setVolume(0, 0);
                    soundOn = false;
                }
                else
                {
                    soundImg.setImageResource(R.drawable.btn_sound_off);
                    player.setVolume(1, 1);
                    soundOn = true;
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_editor_layout);

        // Must be set before initScreen, which passes context to TimeFormatter.
        context = this;

        File file = new File(
                DataPaths.getPath(this, DataPaths.DataPathType.PATH_TYPE_VIDEO));
        // Creates the video output directory up front, so the file saved later has a folder to go
        // into.
        if (!file.exists())
        {
            file.mkdirs();
        }

        // Must be read before initScreen, because initViews loads moviePath into both players and
        // the thumbnails.
        Intent intent = getIntent();
        moviePath = intent.getStringExtra("PATH");
        movieName = intent.getStringExtra("NAME");

        com.netcompss.ffmpeg4android.GeneralUtils.checkForPermissionsMAndAbove(this, false);

        this.initScreen();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pending messages are removed before release, because both handlers call into the
        // players.
        stopHandler.removeMessages(0);
        hideHandler.removeMessages(0);

        player.release();
        backgroundPlayer.release();
        // Nulling makes a later surfaceCreated build a new player instead of resetting a released
        // one.
        player = null;
        backgroundPlayer = null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
