/*
 * Declares a single no-argument callback, onAction, for reporting that an action happened.
 */
package inc.aire.minimemaker.ui;

public interface ActionCallback {
  public void onAction();
}
