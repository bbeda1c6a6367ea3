/*
 * Two calls that begin and end a camera preview.
 */
package inc.aire.minimemaker.ui.gallery;

public interface CameraSelector {
  public void start();
  public void stop();
}
