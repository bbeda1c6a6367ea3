/*
 * Plays a recorded voice file and lets the user trim it with a RangeSeekBar, saving the trimmed
 * part as an mp3. The longest allowed trim is the MOVIE_DURATION extra, or 30 seconds when that
 * extra is absent or not positive. onCreate reads the extras, then initScreen builds the views
 * before preparePlayer, which fills the end label and the seek bar range. The rerecord button
 * returns RESULT_OK to the caller. The save button releases the player if it is playing and hands
 * the range to TimeFormatter.trimVideo.
 */
package inc.aire.minimemaker.ui.background;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.video.TimeFormatter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * 음성편집현시 Activity
 */
public class VoiceEditorActivity extends BaseActivity implements View.OnClickListener {
    private Button rerecordBtn, saveBtn;

    private FrameLayout minimeLayout;

    private RangeSeekBar seekBar;

    private TextView startText, endText;

    private Context context;

    private MediaPlayer player;

    /**
     * Selected range in whole seconds. startSec starts at the field default of 0, and
     * preparePlayer sets endSec to the full length.
     */
    private int startSec, endSec;

    private String voicePath;

    // longest range that may be saved, in seconds
    private int maxDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_editor_layout);

        context = this;

        Intent intent = getIntent();
        voicePath = intent.getStringExtra("VOICE_PATH");
        int movieDuration = intent.getIntExtra("MOVIE_DURATION", 0);
        // For example, MOVIE_DURATION 45 allows 45 s; a missing extra (0) or a negative value
        // allows 30 s.
        maxDuration = movieDuration > 0 ? movieDuration : 30;

        this.initScreen();
    }

    /**
     * 화면과 재생기를 초기화한다.
     */
    private void initScreen() {
        this.setupTitleBar();
        // initViews must run before preparePlayer, which writes to endText and seekBar.
        this.initViews();
        this.preparePlayer();
    }

    /**
     * titlebar을 초기화한다.
     */
    private void setupTitleBar() {
        titleBar.leftImageView.setVisibility(View.VISIBLE);
        titleBar.leftImageView.setOnClickListener(this);
    }

    /**
     * 음성파일을 재생 준비하고 RangeSeekBar의 범위를 설정한다.
     */
    private void preparePlayer() {
        try {
            File file = new File(voicePath);
            // The player reads through the stream's FileDescriptor, so the stream has to stay open
            // while the player loads the file.
            FileInputStream fis = new FileInputStream(file);
            FileDescriptor fd = fis.getFD();

            player = new MediaPlayer();
            player.setDataSource(fd);
            // prepare() runs synchronously, so getDuration below can be read right after it.
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A voice that can't be opened can't be edited: the editor closes.
            finish();
            return;
        }

        // Milliseconds are truncated to whole seconds, so 12800 ms gives 12 and the range is 0–12.
        int duration = (player.getDuration() / 1000);
        endText.setText(TimeFormatter.getInstance().formatDurationWithHours(duration));

        seekBar.setRangeValues(0, duration);
        endSec = duration;
    }

    /**
     * 화면을 구성한다.
     */
    private void initViews() {
        minimeLayout = findViewById(R.id.voice_editor_minime_layout);
        rerecordBtn = findViewById(R.id.voice_editor_rerecord_Btn);
        saveBtn = findViewById(R.id.voice_editor_save_btn);
        seekBar = findViewById(R.id.voice_seek_bar);
        startText = findViewById(R.id.voice_start_count_txt);
        endText = findViewById(R.id.voice_end_count_txt);

        rerecordBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        //음성파일의 경과를 임의로 조종한다.
        seekBar.setNotifyWhileDragging(true);
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                // Seeks to the previous start, because startSec is updated only at the end of this
                // callback; after a save released the player there is nothing to seek.
                if (player != null) player.seekTo(startSec * 1000);

                // Labels use the format with hours regardless of length.
                startText.setText(TimeFormatter.getInstance().formatDurationWithHours(minValue.intValue()));
                endText.setText(TimeFormatter.getInstance().formatDurationWithHours(maxValue.intValue()));

                startSec = minValue.intValue();
                endSec = maxValue.intValue();
            }
        });

        // Gives the preview area a 16:9 height based on the screen width.
        minimeLayout.getLayoutParams().height = (int) (MinimeApplication.getInstance()
                .getScreenWidth() * 0.5625f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_img_l:
                //종료한다.
                onBackPressed();
                break;

            case R.id.voice_editor_rerecord_Btn:
                //녹음화면으로 넘어감. 재녹음한다.
                // The main screen records (112) and opens the editor again, as after the voice list.
                setResult(RESULT_OK, new Intent().putExtra("SELECT_VOICE_LIST", false));
                finish();
                break;

            case R.id.voice_editor_save_btn:
                //음성파일을 지시된 시간만큼 잘라서 보관한다.(영상 길이, 영상이 없으면 30초이상은 보관 못함)
                if ((endSec - startSec) > maxDuration) {
                    ToastUtils.showToast(context, "음성편집 저장은 30초 이상 할 수 없습니다.");
                } else {
                    // A player that is not playing is kept; one that is playing is released and
                    // nulled, which the seek bar listener and onDestroy check for.
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        player.release();
                        player = null;
                    }

                    // startTime is the start point and endTime is the length of the range, in the
                    // same form as the movie editor uses.
                    String startTime = TimeFormatter.getInstance().formatDurationWithHours(startSec);
                    String endTime = TimeFormatter.getInstance().formatDurationWithHours(endSec - startSec);

                    // Takes the base name between the last '/' and the last '.'. For example,
                    // /x/rec1.mp3 gives rec1 and saves rec1(modify).mp3 in the voice directory.
                    // voicePath needs a '.' after its last '/', or substring throws.
                    int startIndex = voicePath.lastIndexOf('/');
                    int endIndex = voicePath.lastIndexOf('.');
                    String fileName = voicePath.substring(startIndex + 1, endIndex);
                    TimeFormatter.getInstance().trimVideo(
                            context,
                            voicePath,
                            DataPaths
                                    .getPath(this, DataPaths.DataPathType.PATH_TYPE_VOICE)
                                    + fileName + "(modify).mp3",
                            startTime,
                            endTime,
                            (endSec - startSec));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player only if the save button has not already done so.
        if (player != null) {
            player.release();
            player = null;
        }

        super.onDestroy();
    }
}
