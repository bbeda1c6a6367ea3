/*
 * Lets the user cut a range out of one audio file and save it as a new mp3. The file path and an
 * optional movie length arrive in the launching intent. preparePlayer loads and plays the audio
 * and sizes the range bar from zero to the file's length in whole seconds. The bar's listener
 * keeps startTime and endTime in step with the handles. Saving checks the range length against
 * maxDuration and then hands the cut to TimeFormatter.trimVideo.
 */
package inc.aire.minimemaker.ui.bgm;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.video.TimeFormatter;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class BGMEditorActivity extends BaseActivity implements View.OnClickListener {

    private MediaPlayer mediaPlayer;


    private FrameLayout minimeLayout;

    private RangeSeekBar seekBar;
    private TextView startCountText;
    private TextView endCountText;

    // selected range, in seconds
    private int startTime, endTime;

    private String bgmPath;

    // longest range that may be saved, in seconds
    private int maxDuration;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bgm_editor_layout);
        context = this;


        com.netcompss.ffmpeg4android.GeneralUtils.checkForPermissionsMAndAbove(BGMEditorActivity.this, false);

        Intent intent = getIntent();
        bgmPath = intent.getStringExtra("BGM_PATH");

        // MOVIE_DURATION is compared with ranges in seconds. A missing, zero or negative value
        // falls back to a 30-second cap.
        int movieDuration = intent.getIntExtra("MOVIE_DURATION", 0);

        if( movieDuration > 0) {
            maxDuration = movieDuration;
        } else {
            maxDuration = 30;
        }


        initScreen();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    private void initScreen() {
        setupButtons();
        setupViews();

        // preparePlayer runs after setupViews because it writes to endCountText and seekBar, which
        // are looked up there.
        preparePlayer();
    }

    /**
     * The title bar's left image acts as back and the right image saves the trimmed range; both
     * are handled in onClick.
     */
    private void setupButtons() {
        titleBar.leftImageView.setVisibility(View.VISIBLE);
        titleBar.rightImageView.setVisibility(View.VISIBLE);

        titleBar.leftImageView.setOnClickListener(this);
        titleBar.rightImageView.setOnClickListener(this);
    }

    private void setupViews() {
        minimeLayout = findViewById(R.id.bgm_minime_layout);

        seekBar = findViewById(R.id.bgm_seek_bar);


        startCountText = findViewById(R.id.bgm_start_count_txt);
        endCountText = findViewById(R.id.bgm_end_count_txt);

        seekBar.setNotifyWhileDragging(true);
        // Notified during dragging too, so both labels and the stored range follow the handles
        // live, in whole seconds.
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                mediaPlayer.seekTo(startTime*1000);

                startCountText.setText(TimeFormatter.getInstance().formatDuration(minValue.intValue()));
                endCountText.setText(TimeFormatter.getInstance().formatDuration(maxValue.intValue()));

                startTime = minValue.intValue();
                endTime = maxValue.intValue();
            }
        });

        // 16:9 area below the full screen width
        minimeLayout.getLayoutParams().height = (int)(MinimeApplication.getInstance().getScreenWidth() * 0.5625f);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_img_l:
                onBackPressed();
                break;
            case R.id.btn_img_r:
                // Example: with no movie length, maxDuration is 30. A range of 10 to 45 (35 s)
                // only shows the toast and nothing is saved, while 10 to 40 (30 s) is saved.
                if(endTime - startTime > maxDuration) {
                    ToastUtils.showToast(context, "BGM편집 저장은 영상일 경우 영상 최대 길이, 영상이 없는 경우 최대 30초까지 가능합니다.");
                } else {
                    if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mediaPlayer.release();
                    }


                    // trimVideo gets the start as formatted text and the length, not the end, as
                    // formatted text, plus the length again in plain seconds. For example, a range
                    // of 15 to 40 gives start 15 and length 25.
                    String startT = TimeFormatter.getInstance().formatDuration(startTime);
                    String endT = TimeFormatter.getInstance().formatDuration(endTime - startTime);


                    // For /music/song.mp3, sIndex points just past the last '/' and eIndex at the
                    // last '.', giving song. The cut is written as song(modify).mp3 in the BGM
                    // data folder.
                    int sIndex = bgmPath.lastIndexOf('/') + 1;
                    int eIndex = bgmPath.lastIndexOf('.');

                    String fileName = bgmPath.substring(sIndex, eIndex);

                    TimeFormatter.getInstance().trimVideo(context, bgmPath, DataPaths.getPath(BGMEditorActivity.this, DataPaths.DataPathType.PATH_TYPE_BGM) + fileName + "(modify).mp3", startT, endT, (endTime-startTime));
                }
                break;
            default:
                break;
        }
    }

    private void preparePlayer() {
        try {
            // Setup or playback failures are only printed, so the screen still opens and the range
            // bar is still sized below.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(bgmPath);
            // prepare() is synchronous; its prepared event is posted to this thread's looper, so the
            // listener set just after it still starts playback.
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The reported length is divided by 1000 with truncation, so 95400 gives a 0 to 95 range.
        // endTime starts at 95 and startTime at 0, so the whole file is selected at first.
        int duration = TimeFormatter.getInstance().getDuration(context, bgmPath) / 1000;

        endCountText.setText(TimeFormatter.getInstance().formatDuration(duration));

        seekBar.setRangeValues(0, duration);
        endTime = duration;

    }
}
