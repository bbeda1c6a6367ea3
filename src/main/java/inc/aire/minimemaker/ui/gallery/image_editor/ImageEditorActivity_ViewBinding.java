/*
 * Binds the editor hub's seven view fields to views in the inflated layout by id, and clears them
 * on unbind.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;

public class ImageEditorActivity_ViewBinding<T extends ImageEditorActivity> implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType throws if an id is missing or has the wrong type; the quoted field
     * name is used in that error message.
     */
    public ImageEditorActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", ViewGroup.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
        target.bottomIcon1 = Utils.findRequiredViewAsType(source, R.id.bottom_icon1, "field 'bottomIcon1'", ImageView.class);
        target.bottomIcon2 = Utils.findRequiredViewAsType(source, R.id.bottom_icon2, "field 'bottomIcon2'", ImageView.class);
        target.bottomIcon3 = Utils.findRequiredViewAsType(source, R.id.bottom_icon3, "field 'bottomIcon3'", ImageView.class);
        target.bottomIcon4 = Utils.findRequiredViewAsType(source, R.id.bottom_icon4, "field 'bottomIcon4'", ImageView.class);
        target.bottomIcon5 = Utils.findRequiredViewAsType(source, R.id.bottom_icon5, "field 'bottomIcon5'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The null check makes a second unbind call do nothing; clearing the fields drops this
        // object's references to the views.
        if (target != null) {
            target.previewLayout = null;
            target.imageView = null;
            target.bottomIcon1 = null;
            target.bottomIcon2 = null;
            target.bottomIcon3 = null;
            target.bottomIcon4 = null;
            target.bottomIcon5 = null;
            target = null;
        }
    }
}
