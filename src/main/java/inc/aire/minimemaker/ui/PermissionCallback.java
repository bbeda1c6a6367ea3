package inc.aire.minimemaker.ui;

/**
 * Receives a permission request result code.
 */
public interface PermissionCallback {
  public void onResult(int result);
}
