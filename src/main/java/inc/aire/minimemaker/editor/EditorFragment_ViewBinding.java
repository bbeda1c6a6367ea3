/*
 * Binds the three view fields of EditorFragment to views in the inflated layout and clears them on
 * unbind. findRequiredViewAsType throws when an id is missing or has the wrong type, and its
 * message names the field. unbind nulls the fields and the target, so a second call does nothing.
 */
package inc.aire.minimemaker.editor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import inc.aire.minimemaker.R;

public class EditorFragment_ViewBinding<T extends EditorFragment> implements Unbinder {
    protected T target;

    public EditorFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mEditorLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.editor_layer, "field 'mEditorLayout'", EditorLayout.class);
        target.previewLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recommend_minime_layout, "field 'previewLayout'", ViewGroup.class);
        target.packageName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.package_name, "field 'packageName'", TextView.class);
    }

    @Override
    public void unbind() {
        if (target != null) {
            target.mEditorLayout = null;
            target.previewLayout = null;
            target.packageName = null;
            target = null;
        }
    }
}
