/*
 * Binds the rotate screen's preview layout and image view to views in the layout by id, and clears
 * them on unbind.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;

public class ImageRotateActivity_ViewBinding<T extends ImageRotateActivity> implements Unbinder {
    protected T target;

    /**
     * A missing id, or a view of another type, throws here; the quoted name appears in that error.
     */
    public ImageRotateActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", ViewGroup.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Repeat calls do nothing; the fields are nulled to release the views.
        if (target != null) {
            target.previewLayout = null;
            target.imageView = null;
            target = null;
        }
    }
}
