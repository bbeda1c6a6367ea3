/*
 * Lets a fragment register a permission callback and pending request state with its host activity.
 */
package inc.aire.minimemaker.ui;

public interface CallbackHost {
  public void setPermissionCallback(PermissionCallback callback);
  public void setPendingRequestCode(int functionName);
  public void setPermissionPending(boolean pending);
}
