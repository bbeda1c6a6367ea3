/*
 * Records microphone audio into a new .mp3 file in the voice directory while a wave view draws the
 * input. The start button names the file by the current date and time, starts an MP3Recorder that
 * feeds the wave view's list, and swaps in the stop button. The stop button ends the recording and
 * returns RESULT_OK with VOICE_PATH to the caller before finishing. The top section is sized from
 * the screen width.
 */
package inc.aire.minimemaker.ui.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.czt.mp3recorder.MP3Recorder;
import com.shuyu.waveview.AudioWaveView;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceRecordingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Context
	 */
	private Context context;

	/**
	 * Widgets's
	 */
	private FrameLayout minimeLayout;
	private AudioWaveView waveView;
	private ImageView startButton;
	private ImageView stopButton;

	/**
	 * Record's
	 */
	private MP3Recorder recorder;
	private String filePath;

	private int getScreenWidth(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	private int dpToPx(Context ctx, float dp) {

		float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: at density 2.75, 1 dp gives 3.25 and so 3
		// px.
		return (int) (dp * scale + 0.5f);
	}

	private void initScreen() {
		initBackButton();
		initViews();
		initPlaceholder();
	}

	/**
	 * Back Button.
	 */
	private void initBackButton() {
		titleBar.leftImageView.setVisibility(View.VISIBLE);
		titleBar.leftImageView.setOnClickListener(this);
	}

	private void initViews() {
		minimeLayout = findViewById(R.id.voice_minime_layout);
		waveView = findViewById(R.id.voice_record_wave);
		startButton = findViewById(R.id.voice_record_start_img);
		stopButton = findViewById(R.id.voice_record_stop_img);

		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);

		ViewGroup.LayoutParams minimeParams = minimeLayout.getLayoutParams();
		// 0.5625 is 9/16, so a 1080 px wide screen gives a height of 607 px.
		minimeParams.height = (int) (MinimeApplication.getInstance().getScreenWidth() * 0.5625F);
	}

	private void initPlaceholder() {
	}

	//------------------------
	//Override Method's(START)
	//------------------------

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_img_l:
				onBackPressed();
				break;
			case R.id.voice_record_start_img:
				Date date = new Date();
				// The directory path is joined to the name with no separator, so DataPaths must
				// return it ending in one.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd,hh:mm:ss");
				filePath = DataPaths.getPath(VoiceRecordingActivity.this, DataPaths.DataPathType.PATH_TYPE_VOICE) + sdf.format(date).toString() + ".mp3";

				try {
					// The wave width is the screen width in dp: 1080 px over 3 px per dp gives 360
					// points.
					int waveWidth = getScreenWidth(context) / dpToPx(context, 1);
					recorder = new MP3Recorder(new File(filePath));
					recorder.setDataList(waveView.getRecList(), waveWidth);
					recorder.start();
					waveView.startView();
				} catch (IOException e) {
					// An IOException is only printed, and the buttons still switch below.
					e.printStackTrace();
				}
				ToastUtils.showToast(context, "녹음을 시작합니다.");

				startButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.VISIBLE);
				break;
			case R.id.voice_record_stop_img:
				// Stop runs only while the recorder is recording, so pressing stop without a
				// successful start skips it.
				if(recorder != null && recorder.isRecording()) {
					recorder.setPause(false);
					recorder.stop();
					waveView.stopView();
				}

				startButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);

				ToastUtils.showToast(context, "녹음이 중지 되었습니다.\n파일이 MinimeMaker/voice/..에 저장되었습니다.");

				// The path goes back on the launching intent as the result, and the screen closes.
				Intent intent = getIntent();
				intent.putExtra("VOICE_PATH", filePath);

				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.voice_recording_layout);

		context = this;

		initScreen();
	}

	@Override
	protected void onDestroy() {
		// A recording still running when the screen closes (back) is stopped, freeing the microphone.
		if(recorder != null && recorder.isRecording()) {
			recorder.stop();
		}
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
