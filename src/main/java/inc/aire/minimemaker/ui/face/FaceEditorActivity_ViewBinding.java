/*
 * Binds FaceEditorActivity's annotated view fields to views found by id in a source view, and
 * clears them again on unbind. ButterKnife.bind(this) in the activity creates it.
 */
package inc.aire.minimemaker.ui.face;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.TouchView;

public class FaceEditorActivity_ViewBinding<T extends FaceEditorActivity> implements Unbinder {
  protected T target;

  public FaceEditorActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type makes
    // findRequiredViewAsType throw, naming the field in the message.
    target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", ViewGroup.class);
    target.minimePreviewLayout = Utils.findRequiredViewAsType(source, R.id.minime_preview_layout, "field 'minimePreviewLayout'", ViewGroup.class);
    target.cutPreviewLayout = Utils.findRequiredViewAsType(source, R.id.cut_preview_layout, "field 'cutPreviewLayout'", ViewGroup.class);
    target.minimeImageView = Utils.findRequiredViewAsType(source, R.id.minime_preview, "field 'minimeImageView'", TouchView.class);
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.cut_preview, "field 'cropImageView'", CropImageView.class);
  }

  @Override
  public void unbind() {
    // Nulling target as well makes a second unbind call do nothing.
    if (target != null) {
      target.previewLayout = null;
      target.minimePreviewLayout = null;
      target.cutPreviewLayout = null;
      target.minimeImageView = null;
      target.cropImageView = null;
      target = null;
    }
  }
}
