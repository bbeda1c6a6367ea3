/*
 * Binds MainFragmentActivity's content, bottom menu, background-music, voice and text-editor views
 * from a source view, and sends clicks on four of them to the target's onClick. The four clickable
 * views are kept in fields so unbind can detach their listeners. unbind removes only those
 * listeners and drops the target; the target's view fields keep their values.
 */
package inc.aire.minimemaker;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import inc.aire.minimemaker.ui.text.TextEditorLayout;

public class MainFragmentActivity_ViewBinding<T extends MainFragmentActivity> implements Unbinder {
	protected T target;
	/**
	 * Kept only so unbind can remove the listener set on each of these four views.
	 */
	private View bgmDeleteView;
	private View bgmPlayView;
	private View voiceDeleteView;
	private View voicePlayView;

	public MainFragmentActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.mContentView = Utils.findRequiredView(source, R.id.content_view, "field 'mContentView'");
		target.mBottomMenuListSv = Utils.findRequiredView(source, R.id.bottom_menu_list_area, "field 'mBottomMenuListSv'");
		target.mBottomMenuScrollView = Utils.findRequiredView(source, R.id.bottom_menu_list_scroll, "field 'mBottomMenuScrollView'");
		target.mBGMPlayLayout = Utils.findRequiredViewAsType(source, R.id.bgm_play_layout, "field 'mBGMPlayLayout'", RelativeLayout.class);
		// The message names both the field and the onClick method, so a missing view reports both
		// uses.
		View view = Utils.findRequiredView(source, R.id.bgm_delete_img, "field 'mBGMDeleteImg' and method 'onClick'");
		target.mBGMDeleteImg = Utils.castView(view, R.id.bgm_delete_img, "field 'mBGMDeleteImg'", ImageView.class);
		bgmDeleteView = view;
		// The debouncing listener drops repeated taps that arrive in quick succession and passes
		// each accepted tap's view to target.onClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.bgm_play_btn, "field 'mBGMPlayBtn' and method 'onClick'");
		target.mBGMPlayBtn = Utils.castView(view, R.id.bgm_play_btn, "field 'mBGMPlayBtn'", Button.class);
		bgmPlayView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		target.mBGMPlayCountTxt = Utils.findRequiredViewAsType(source, R.id.bgm_play_time_txt, "field 'mBGMPlayCountTxt'", TextView.class);
		target.mVoicePlayLayout = Utils.findRequiredViewAsType(source, R.id.voice_play_layout, "field 'mVoicePlayLayout'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.voice_delete_img, "field 'mVoiceDeleteImg' and method 'onClick'");
		target.mVoiceDeleteImg = Utils.castView(view, R.id.voice_delete_img, "field 'mVoiceDeleteImg'", ImageView.class);
		voiceDeleteView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		view = Utils.findRequiredView(source, R.id.voice_play_btn, "field 'mVoicePlayBtn' and method 'onClick'");
		target.mVoicePlayBtn = Utils.castView(view, R.id.voice_play_btn, "field 'mVoicePlayBtn'", Button.class);
		voicePlayView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.onClick(view);
			}
		});
		target.mVoicePlayCountTxt = Utils.findRequiredViewAsType(source, R.id.voice_play_time_txt, "field 'mVoicePlayCountTxt'", TextView.class);
		target.textEditorLayout = Utils.findRequiredViewAsType(source, R.id.edit_text_area_container, "field 'textEditorLayout'", TextEditorLayout.class);
	}

	@Override
	public void unbind() {
		// A second unbind returns quietly instead of throwing; the four view fields are always
		// set, because the constructor assigns them all.
		if (target == null) return;
		bgmDeleteView.setOnClickListener(null);
		bgmPlayView.setOnClickListener(null);
		voiceDeleteView.setOnClickListener(null);
		voicePlayView.setOnClickListener(null);
		target = null;
	}
}
