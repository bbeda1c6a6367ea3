/*
 * Fragment base holding an optional string callback for subclasses to call; it stays null until
 * setListener is called.
 */
package inc.aire.minimemaker.ui;

import inc.aire.minimemaker.StringCallback;

public class ListenerFragment extends BaseFragment {
  protected StringCallback listener = null;
  public void setListener(StringCallback listener) {
    this.listener = listener;
  }
}
