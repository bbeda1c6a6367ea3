/*
 * Fills ImageCropActivity's two bound view fields from the source view by id, throwing if a view
 * is not found or has another type. unbind clears those fields and the target.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

import inc.aire.minimemaker.R;

public class ImageCropActivity_ViewBinding<T extends ImageCropActivity>
        implements Unbinder {
    protected T target;

    public ImageCropActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", ViewGroup.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", CropImageView.class);
    }

    @Override
    public void unbind() {
        // A second unbind does nothing once target is null.
        if (target != null) {
            target.previewLayout = null;
            target.imageView = null;
            target = null;
        }
    }
}
