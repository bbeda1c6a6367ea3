/*
 * Looks up the three views by id in source and assigns them to the activity's fields, failing if a
 * view is missing or has the wrong type; unbind clears them again.
 */
package inc.aire.minimemaker.widget.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;

public class WriteMinimeInfoActivity_ViewBinding<T extends WriteMinimeInfoActivity> implements Unbinder {
  protected T target;

  public WriteMinimeInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.previewLayout = Utils.findRequiredView(source, R.id.preview_layout, "field 'previewLayout'");
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.image_preview, "field 'imagePreview'", ImageView.class);
    target.imageFinish = Utils.findRequiredViewAsType(source, R.id.image_finish, "field 'imageFinish'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.previewLayout = null;
    target.imagePreview = null;
    target.imageFinish = null;

    this.target = null;
  }
}
