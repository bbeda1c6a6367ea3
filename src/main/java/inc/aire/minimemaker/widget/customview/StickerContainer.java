/*
 * Hosts the editor's layer views and handles every touch itself, forwarding it to whichever
 * overlay is currently selected. addView records which child supplies the sticker or text overlay,
 * which supplies the drawable overlay, and which supplies the background view. On ACTION_DOWN,
 * onTouchEvent picks the overlay under the finger and setCurrentSelectedView makes it the
 * selection, dimming the background while the drawable overlay is chosen. Later move and up events
 * go to that overlay. Text edit mode, reported through the sticker overlay's listener, turns touch
 * off and tints an ancestor's background, while setTextOptionChange restyles the first text layer
 * it finds.
 */
package inc.aire.minimemaker.widget.customview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.editor.EditorItemView;
import inc.aire.minimemaker.model.TextLayer;
import inc.aire.minimemaker.ui.text.model.ColorOption;
import inc.aire.minimemaker.ui.text.model.DecorationOption;
import inc.aire.minimemaker.ui.text.model.FontOption;
import inc.aire.minimemaker.ui.text.model.OptionItem;
import inc.aire.minimemaker.util.FilterLoader;

public class StickerContainer extends FrameLayout {
	private MyImageViewDrawableOverlay stickerOverlay;
	private MyImageViewDrawableOverlay mainOverlay;
	/**
	 * Receives the forwarded touch events; null means nothing is selected, and it is set only
	 * through setCurrentSelectedView or cleared by resetOverlays and removeAllViews.
	 */
	private MyImageViewDrawableOverlay selectedOverlay;
	/**
	 * View of the child whose isTouch() is true; its alpha drops to dimmedAlpha only while
	 * mainOverlay is the selection.
	 */
	private View backgroundView;
	/**
	 * When false, onTouchEvent still consumes every event but forwards none of them.
	 */
	private boolean touchEnabled;
	private MyImageViewDrawableOverlay.OnDrawableEventListener drawableEventListener;
	private final float dimmedAlpha = 0.5f;
	private final float opaqueAlpha = 1f;
	public StickerContainer(Context context) {
		this(context, null);
	}

	public StickerContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchEnabled = true;
		initDrawableListener();
	}


	/**
	 * Installed only on the sticker overlay in addView; onTextEdit and onEditModeChange are the
	 * only callbacks that do anything.
	 */
	private void initDrawableListener() {
		drawableEventListener = new MyImageViewDrawableOverlay.OnDrawableEventListener() {
			@Override
			public void onClick(HighlightView view) {
			}

			@Override
			public void onMove(HighlightView view) {
			}

			@Override
			public void onFocusChange(HighlightView selectedView, HighlightView newView) {
			}

			@Override
			public void onTextEdit() {
				// The casts below need the hosting context to be MainFragmentActivity; in any
				// other context a text edit request is ignored.
				if (getContext() instanceof MainFragmentActivity){
					((MainFragmentActivity) getContext()).showMenuFragment(4);
					((MainFragmentActivity) getContext()).setTextTab(StickerLists.IconIds.indexFirst);


				}
			}

			@Override
			public void onEditModeChange(boolean isEditOn) {
				// Text editing turns touch off and tints the screen. Otherwise touch is turned
				// back on and the tint cleared.
				setEnableTouchMode(!isEditOn);
				setEnableTouch(!isEditOn);
			}

			@Override
			public void onDown(HighlightView view) {
			}
		};
	}


	/**
	 * Restores full background alpha and clears the selection in both overlays without touching
	 * touchEnabled.
	 */
	public void resetOverlays() {
		if (backgroundView!=null) backgroundView.setAlpha(opaqueAlpha);
		if (selectedOverlay != null) selectedOverlay=null;
		if (stickerOverlay!=null) stickerOverlay.clearSelection();
		if (mainOverlay!=null) mainOverlay.clearSelection();

	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Existing layers lose their highlight before the new child is added, so only the newest
		// layer can start out selected.
		int numberOfChildren = getChildCount();
		for (int i = 0; i < numberOfChildren; i++) {
			View v = getChildAt(i);
			if (v instanceof EditorItemView) {
				((EditorItemView) v).clearSelection();
			}
		}
		EditorItemView itemView=null;
		// The kinds are tested in this order, and a later child of the same kind replaces the
		// earlier reference; only the sticker overlay gets the listener.
		if (child instanceof EditorItemView) {
			itemView = (EditorItemView) child;
			if (itemView.isOverlayOrText()) {
				stickerOverlay = itemView.getImageViewOverlay();
				stickerOverlay.setOnDrawableEventListener(drawableEventListener);
			} else if (itemView.isDrawable()) {

				mainOverlay = itemView.getImageViewOverlay();


			} else if (itemView.isTouch()) {
				 backgroundView=itemView.getView();
			}

		}

		super.addView(child, index, params);
	}

	/**
	 * Walks the children in order and returns the first overlay view found, or null; every child
	 * must be an EditorItemView for the cast to hold.
	 */
	public HighlightView getSelectedHighlightView(){
		for (int i = 0; i < this.getChildCount(); i++) {
			EditorItemView child = (EditorItemView) this.getChildAt(i);
			MyImageViewDrawableOverlay overlay=child.getImageViewOverlay();

			if (overlay!=null) {
				HighlightView selectedView=overlay.getOverlayView();
				if (selectedView!=null) return selectedView;
			}
		}
		return null;
	}
	/**
	 * Returns the first child whose isOverlayOrText() is true, or null if there is none.
	 */
	public EditorItemView getStickerView() {
		EditorItemView stickerView=null;
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = this.getChildAt(i);
			if (v instanceof EditorItemView) {
				stickerView=(EditorItemView)v;
				if (stickerView.isOverlayOrText()) return stickerView;
			}

		}
		return null;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking every gesture away from the children means the selection logic in onTouchEvent is
		// the only path by which the overlays get touches.
		return true;
	}




	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (touchEnabled) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// a touch outside the selected overlay clears the selection, then the touched overlay gets selected
				if (selectedOverlay!=null){
						// A down inside the current selection goes straight to it and returns, so
						// touching the selected sticker again keeps it selected instead of
						// re-running the hit tests.
						if (selectedOverlay.isTouchInside(event)){
							selectedOverlay.onTouchEvent(event);
							return true;
						} else {
							setCurrentSelectedView(null);
						}
				}
				// The sticker overlay is hit-tested first, so where it overlaps the drawable
				// overlay the sticker wins.
				if (stickerOverlay!=null && stickerOverlay.isTouchInside(event)){
							this.setCurrentSelectedView(stickerOverlay);

				}   else if (mainOverlay!=null && mainOverlay.isTouchInside(event)){
								this.setCurrentSelectedView(mainOverlay);

				}
				// The new selection also receives the down event so it can track the drag; if
				// neither overlay was hit, the selection stays null and nothing is forwarded.
				if (selectedOverlay!=null) selectedOverlay.onTouchEvent(event);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (selectedOverlay != null) {
					selectedOverlay.onTouchEvent(event);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (selectedOverlay!=null) selectedOverlay.onTouchEvent(event);
			}
		}
		return true;

	}

	@Override
	public void removeAllViews() {
		// Both overlays are released before their references are cleared, and the selection is
		// reset so no later event goes to a removed view.
		if (stickerOverlay!=null) stickerOverlay.release();
		if (mainOverlay!=null) mainOverlay.release();
		stickerOverlay=null;
		mainOverlay=null;
		selectedOverlay=null;
		super.removeAllViews();
	}

	/**
	 * With null, the old selection is cleared and the background is made opaque. Otherwise the old
	 * overlay is cleared only if it differs from the new one; for example, selecting mainOverlay
	 * sets alpha 0.5 and selecting stickerOverlay sets 1.0.
	 */
	public void setCurrentSelectedView(MyImageViewDrawableOverlay selectView){
		if (selectView==null){
			if (selectedOverlay!=null) selectedOverlay.clearSelection();
			if (backgroundView != null) {
				backgroundView.setAlpha(opaqueAlpha);
			}
		} else {
			if (selectedOverlay!=null && selectedOverlay!=selectView ) {selectedOverlay.clearSelection(); }
			if (backgroundView != null) {
				if (mainOverlay != null && selectView == mainOverlay) {
					backgroundView.setAlpha(dimmedAlpha);
				} else {
					backgroundView.setAlpha(opaqueAlpha);
				}
			}

		}

		selectedOverlay=selectView;
	}


	public void setEnableTouch(boolean isEnabled){
		if (this.touchEnabled!=isEnabled) this.touchEnabled=isEnabled;
	}

	/**
	 * Picks the transparent colour when touch is enabled and the text-edit colour otherwise, then
	 * paints the view three parents up, so this container must sit at least three levels deep.
	 */
	public void setEnableTouchMode(boolean isEnabled) {
			int colorResource=R.color.transparent;
			if (!isEnabled)  colorResource=R.color.editor_layout_text_edit_mode;

			// The getColor overload that takes a theme exists only from API 23; older versions use
			// the single-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				((View)this.getParent().getParent().getParent()).setBackgroundColor(getResources().getColor(colorResource,null));
			} else {
				((View)this.getParent().getParent().getParent()).setBackgroundColor(getResources().getColor(colorResource));
			}
	}


	/**
	 * Applies one option to the first overlay view in mode 4 and then stops, so at most one text
	 * layer changes per call.
	 */
	public void setTextOptionChange(OptionItem optionItem) {
		for (int i = 0; i < this.getChildCount(); i++) {
			EditorItemView editorItem = (EditorItemView) this.getChildAt(i);
			if (editorItem.getImageViewOverlay()!=null) {
				HighlightView overlay=editorItem.getImageViewOverlay().getOverlayView();
				if (overlay!=null) {
					int mode=overlay.getMode();
					// 4 marks a text drawable
					if (mode== 4) {
						boolean doRedraw=false;
						TextLayer textLayer=overlay.getEditedText();
						if (optionItem instanceof ColorOption) {
							textLayer.getFont().setColor(((ColorOption) optionItem).getValue());
							doRedraw=true;

						} else if (optionItem instanceof FontOption) {
							textLayer.getFont().setTypeface(((FontOption) optionItem).getValue().getTypeface());
							textLayer.getFont().setFontName(((FontOption) optionItem).getValue().getFontName());
							doRedraw=true;

						} else if (optionItem instanceof DecorationOption) {
								if (((DecorationOption) optionItem).getValue()== DecorationOption.DecorationType.STRIKE_THROUGH) {
									textLayer.getFont().setStrikeThroughText(((DecorationOption) optionItem).isSelected());
								} else if (((DecorationOption) optionItem).getValue()==DecorationOption.DecorationType.UNDERLINE){
									textLayer.getFont().setUnderlineText(((DecorationOption) optionItem).isSelected());
								}
							doRedraw=true;

						} else if (optionItem.getValue() instanceof String && !(textLayer.getFont().getText().equals(optionItem.getValue()))) {
							textLayer.setText((String) optionItem.getValue());
							textLayer.getFont().setText((String) optionItem.getValue());
							doRedraw=true;
						}

						// Re-renders the text overlay from the edited layer so the new style or
						// text shows on screen.
						if (doRedraw) FilterLoader.updateTextOverlay(getContext(),editorItem.getImageViewOverlay(),textLayer,overlay);

						break;
					}
				}
			}
		}

	}
}
