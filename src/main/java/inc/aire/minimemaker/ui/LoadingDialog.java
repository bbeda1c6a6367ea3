/*
 * Shows one shared translucent loading overlay for the whole process, counting requests.
 * showDialog builds and shows the dialog only when no instance exists, and raises the count on
 * every call. dismissDialog lowers the count and closes the dialog only when the count reaches
 * zero, then clears the instance. Both methods lock the shared lock object, and the helpers they
 * call are static synchronized.
 */
package inc.aire.minimemaker.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import inc.aire.minimemaker.R;

public class LoadingDialog extends Dialog {

  public interface CancelListener {
    public void onCancelRequested();
  }

  int requestId = -1;

  private static LoadingDialog instance = null;
  // Number of pending show requests; the dialog is dismissed when it drops to zero.
  private static int count = 0;
  private static Object lock = new Object();
  Context context;

  private static Context appContext = null;

  public LoadingDialog(Context context) {
    super(context, android.R.style.Theme_Translucent);
    this.context = context;
  }

  public static synchronized void showCancelable(Context context) {
    showDialog(context, true);
  }

  public static synchronized void showDialog(final Context context, boolean isCancelable) {
    synchronized (lock) {

      // Only a request that finds no instance builds and shows the dialog. Requests made while one
      // exists just raise the count.
      if (hasInstance() == false && getInstance(context) != null) {
        getInstance(context).setCancelable(isCancelable);
        getInstance(context).setOnCancelListener(new OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            // A cancel releases one pending request, in the same way as an explicit dismissDialog
            // call.
            dismissDialog(context);
          }
        });
        // If show throws, the exception is ignored and the count is still raised below.
        try {
          getInstance(context).show();
        } catch (Exception e) {
        }
      }
      count++;
    }
  }

  private static synchronized boolean hasInstance() {
    return (instance != null);
  }

  public static synchronized void dismissDialog(Context context) {
    synchronized (lock) {
      // Example: after two showDialog calls, the first dismiss drops count to 1 and returns early.
      // The second drops it to 0 and closes the dialog.
      if (count > 0) {
        count--;
        if (count > 0) {
          return;
        }
      } else {
        count = 0;
      }

      if (hasInstance()) {
        try {
          getInstance(context).dismiss();
        } catch (Exception e) {
        }
      }
      // Clearing the instance makes the next showDialog build a fresh dialog with the context it
      // is given.
      instance = null;
    }
  }

  private static synchronized LoadingDialog getInstance(Context context) {
    if (!hasInstance()) {
      instance = new LoadingDialog(context);
    }

    return instance;
  }


  @Override
  public void onBackPressed() {
    // When the constructing context implements CancelListener, that context decides what back
    // does. Otherwise the default handling runs, which cancels a cancelable dialog and so reaches
    // dismissDialog through the cancel listener.
    if (context instanceof CancelListener) ((CancelListener) context).onCancelRequested();
    else super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A window feature must be requested before any content is set, so this call comes before
    // setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.progress_dialog);
  }

}
