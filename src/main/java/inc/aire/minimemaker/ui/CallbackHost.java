package inc.aire.minimemaker.ui;

/**
 * Activity-side hooks that child fragments call.
 */
public interface CallbackHost {
  public void setPermissionCallback(PermissionCallback callback);
  public void setSelection2(int position);
  public void setScrollable(boolean enable);
}
