/*
 * Connects TextEditorLayout's five layout fields to views found in a source view. The constructor
 * looks up each required id and casts the tab layout and edit text to their types. unbind nulls
 * all five fields and drops the target, so a second unbind call throws.
 */
package inc.aire.minimemaker.ui.text;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;

public class TextEditorLayout_ViewBinding<T extends TextEditorLayout> implements Unbinder {
  protected T target;

  public TextEditorLayout_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if its id is absent from the source, so the layout must contain all five
    // views.
    target.editorLayout = Utils.findRequiredView(source, R.id.editorLayout, "field 'editorLayout'");
    target.editTextLayout = Utils.findRequiredView(source, R.id.editTextLayout, "field 'editTextLayout'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabTextEditor, "field 'tabLayout'", TabLayout.class);
    target.editTextFinishButton = Utils.findRequiredView(source, R.id.edit_text_finish_button, "field 'editTextFinishButton'");
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.editorLayout = null;
    target.editTextLayout = null;
    target.tabLayout = null;
    target.editTextFinishButton = null;
    target.editText = null;

    this.target = null;
  }
}
