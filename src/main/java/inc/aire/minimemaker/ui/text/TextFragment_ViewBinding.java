/*
 * Connects TextFragment's menu container and list area fields to views found by id in a source
 * view. unbind nulls both fields and drops the target, so a second unbind throws.
 */
package inc.aire.minimemaker.ui.text;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;

public class TextFragment_ViewBinding<T extends TextFragment> implements Unbinder {
  protected T target;

  public TextFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Both ids must exist in the source, or the lookup fails.
    target.mBottomMenuListContainer = Utils.findRequiredView(source, R.id.menu_list_area_container, "field 'mBottomMenuListContainer'");
    target.mBottomMenuListSv = Utils.findRequiredView(source, R.id.bottom_menu_list_area, "field 'mBottomMenuListSv'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mBottomMenuListContainer = null;
    target.mBottomMenuListSv = null;

    this.target = null;
  }
}
