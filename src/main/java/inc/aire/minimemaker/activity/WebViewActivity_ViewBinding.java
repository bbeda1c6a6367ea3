/*
 * Binds webView from the source view by its id when constructed and clears it in unbind; because
 * unbind also drops the target, a second call throws IllegalStateException.
 */
package inc.aire.minimemaker.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.widget.customview.CustomWebView;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  public WebViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", CustomWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
