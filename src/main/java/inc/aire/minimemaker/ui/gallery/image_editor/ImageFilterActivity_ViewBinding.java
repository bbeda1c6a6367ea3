/*
 * Binds the filter screen's preview layout, GPU image view and tool list to views in the layout by
 * id, and clears them on unbind.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.gl.CustomGPUImageView;

import it.sephiroth.android.library.widget.HListView;

public class ImageFilterActivity_ViewBinding<T extends ImageFilterActivity> implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if its id is missing or of another type; the quoted name is used in that
     * error.
     */
    public ImageFilterActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'previewLayout'", ViewGroup.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", CustomGPUImageView.class);
        target.bottomToolBar = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBar'", HListView.class);
    }

    @Override
    public void unbind() {
        // A repeat unbind does nothing; the fields are nulled to release the views.
        if (target != null) {
            target.previewLayout = null;
            target.imageView = null;
            target.bottomToolBar = null;
            target = null;
        }
    }
}
