package inc.aire.minimemaker.common.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.activity.CyworldCustomMinimeActivity;
import inc.aire.minimemaker.ui.background.MovieEditorActivity;
import inc.aire.minimemaker.ui.background.VoiceEditorActivity;
import inc.aire.minimemaker.ui.background.VoiceListActivity;
import inc.aire.minimemaker.ui.background.VoiceRecordingActivity;
import inc.aire.minimemaker.ui.bgm.BGMEditorActivity;
import inc.aire.minimemaker.ui.bgm.SelectBGMActivity;
import inc.aire.minimemaker.ui.face.FaceEditorActivity;
import inc.aire.minimemaker.ui.gallery.ImageGalleryActivity;
import inc.aire.minimemaker.ui.gallery.MovieGalleryActivity;
import inc.aire.minimemaker.ui.gallery.image_editor.ImageBrightnessActivity;
import inc.aire.minimemaker.ui.gallery.image_editor.ImageCropActivity;
import inc.aire.minimemaker.ui.gallery.image_editor.ImageEditorActivity;
import inc.aire.minimemaker.ui.gallery.image_editor.ImageFilterActivity;
import inc.aire.minimemaker.ui.gallery.image_editor.ImageRotateActivity;
import inc.aire.minimemaker.ui.mymenu.MyMinimeListActivity;
import inc.aire.minimemaker.ui.mymenu.SettingActivity;

/**
 * Starts the app's screens with the extras each one reads. Where a caller passes two request
 * codes, the first is the one the result comes back with.
 */
public class ActivityLauncher {

	/** The screen after the splash: the editor, which works without login. */
	public static void startNextActivity(Context context) {
		MainFragmentActivity.start(context);
	}

	/** Photo gallery for the face (50) or background (30) page; the code is also its "from". */
	public static void launch(Activity activity, int requestCode, int from) {
		Intent intent = new Intent(activity, ImageGalleryActivity.class);
		intent.putExtra("from", from);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startImageEditor(Activity activity, int from, int requestCode) {
		Intent intent = new Intent(activity, ImageEditorActivity.class);
		intent.putExtra("from", from);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startCropActivity(Activity activity, int requestCode, int resultCode) {
		activity.startActivityForResult(new Intent(activity, ImageCropActivity.class), requestCode);
	}

	public static void startRotateActivity(Activity activity, int requestCode, int resultCode) {
		activity.startActivityForResult(new Intent(activity, ImageRotateActivity.class), requestCode);
	}

	public static void startBrightnessActivity(Activity activity, int requestCode, int resultCode) {
		activity.startActivityForResult(new Intent(activity, ImageBrightnessActivity.class), requestCode);
	}

	public static void startFilterActivity(Activity activity, int requestCode, int resultCode) {
		activity.startActivityForResult(new Intent(activity, ImageFilterActivity.class), requestCode);
	}

	public static void startFaceActivity(Activity activity, int requestCode, int resultCode) {
		activity.startActivityForResult(new Intent(activity, FaceEditorActivity.class), requestCode);
	}

	/** Movie trimming; MovieEditorActivity reads "PATH" and "NAME". */
	public static void startVideoEditor(Activity activity, int requestCode, int resultCode, String path, String name) {
		Intent intent = new Intent(activity, MovieEditorActivity.class);
		intent.putExtra("PATH", path);
		intent.putExtra("NAME", name);
		activity.startActivityForResult(intent, requestCode);
	}

	/** The video gallery; its pick comes back as the data Uri, a recorded clip already trimmed. */
	public static void startMovieGallery(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, MovieGalleryActivity.class), requestCode);
	}

	public static void startVoiceList(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VoiceListActivity.class), requestCode);
	}

	/** Records a new voice; VoiceRecordingActivity returns "VOICE_PATH". */
	public static void startVoiceRecording(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, VoiceRecordingActivity.class), requestCode);
	}

	public static void startVoiceEditor(Activity activity, int requestCode, String voicePath) {
		startVoiceEditorForMovie(activity, requestCode, voicePath, 0);
	}

	/** A movie length above 0 caps the trimmed voice. */
	public static void startVoiceEditorForMovie(Activity activity, int requestCode, String voicePath, int movieDuration) {
		Intent intent = new Intent(activity, VoiceEditorActivity.class);
		intent.putExtra("VOICE_PATH", voicePath);
		intent.putExtra("MOVIE_DURATION", movieDuration);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startBgmPicker(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SelectBGMActivity.class), requestCode);
	}

	public static void startBgmEditor(Activity activity, int requestCode, String bgmPath) {
		startBgmEditorForMovie(activity, requestCode, bgmPath, 0);
	}

	/** A movie length above 0 caps the trimmed song. */
	public static void startBgmEditorForMovie(Activity activity, int requestCode, String bgmPath, int movieDuration) {
		Intent intent = new Intent(activity, BGMEditorActivity.class);
		intent.putExtra("BGM_PATH", bgmPath);
		intent.putExtra("MOVIE_DURATION", movieDuration);
		activity.startActivityForResult(intent, requestCode);
	}

	/** The saved minimes; the one being edited is marked, and the picked id comes back as 65282. */
	public static void startShare(Activity activity, String minimeId) {
		Intent intent = new Intent(activity, MyMinimeListActivity.class);
		intent.putExtra("editingMinimeId", minimeId);
		activity.startActivityForResult(intent, 65282);
	}

	public static void openCustomMinime(Activity activity) {
		activity.startActivity(new Intent(activity, CyworldCustomMinimeActivity.class));
	}

	public static void openSetting(Activity activity) {
		activity.startActivity(new Intent(activity, SettingActivity.class));
	}
}
