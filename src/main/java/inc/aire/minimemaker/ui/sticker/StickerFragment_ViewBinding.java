/*
 * Binds and clears StickerFragment's horizontal list field. The constructor looks up the required
 * view by id and stores it on the target, and unbind nulls that field and drops the target.
 */
package inc.aire.minimemaker.ui.sticker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;

import it.sephiroth.android.library.widget.HListView;

public class StickerFragment_ViewBinding<T extends StickerFragment> implements Unbinder {
  protected T target;

  public StickerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mBottomMenuListScroll = Utils.findRequiredViewAsType(source, R.id.bottom_menu_list_area, "field 'mBottomMenuListScroll'", HListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is gone, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mBottomMenuListScroll = null;

    this.target = null;
  }
}
