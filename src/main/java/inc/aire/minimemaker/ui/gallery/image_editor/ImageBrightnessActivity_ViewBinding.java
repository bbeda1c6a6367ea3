/*
 * Fills ImageBrightnessActivity's three bound view fields from the source view by id, throwing if
 * no view with an id is found or the view has another type. unbind clears those fields and the
 * target.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;

public class ImageBrightnessActivity_ViewBinding<T extends ImageBrightnessActivity>
        implements Unbinder {
    protected T target;

    public ImageBrightnessActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", ViewGroup.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.brightness_seekbar, "field 'mSeekbar'", SeekBar.class);
    }

    @Override
    public void unbind() {
        // A second unbind does nothing, because target is already null.
        if (target != null) {
            target.previewLayout = null;
            target.imageView = null;
            target.mSeekbar = null;
            target = null;
        }
    }
}
