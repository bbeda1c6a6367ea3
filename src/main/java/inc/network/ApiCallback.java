/*
 * Adapts Retrofit's Callback to the app's screens. The constructor can show a cancellable loading
 * dialog. success hides the dialog and passes a status-200 body to onSuccessData, unless the user
 * cancelled first. failure hides the dialog, sends the RetrofitError through the static
 * handleError, then reports the HTTP status and the last ERROR.Code header to onFailureStatus and
 * onFailureDetail. handleError picks a message from resources or the ERROR.* response headers and
 * shows it through showErrorAlert, either as a popup or as a toast, and then runs the optional
 * ErrorHandler.
 */
package inc.network;

import static inc.text.StringUtils.isEmpty;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.LoadingDialog;
import inc.aire.minimemaker.util.DataUtil;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;

import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public abstract class ApiCallback<T> implements DialogInterface.OnCancelListener, Callback<T> {
    private Context context;
    private LoadingDialog progressDialog;
    /**
     * Set to true only through dismissDialog(true), which onCancel calls. Once it is true, success
     * calls onCancelled instead of onSuccessData. failure does not read this flag.
     */
    private boolean bCanceled = false;
    /**
     * When non-null, failure passes it to handleError so that it runs after the error message is
     * shown.
     */
    private ErrorHandler errorHandler;
    private static String tag = Logger.classTag(ApiCallback.class);
    /**
     * Shows the loading dialog by default.
     */
    public ApiCallback(Context context) {
        this(context, true);
    }

    /**
     * Registers this object as the dialog's cancel listener, so that cancelling the dialog reaches
     * onCancel and marks the callback as cancelled.
     */
    public ApiCallback(Context context, boolean bDialog) {
        this.context = context;
        if (bDialog) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setOnCancelListener(this);
            progressDialog.show();
        }
    }


    /**
     * Only sub-code "5" gets a popup that cannot be dismissed; errorHandler runs after its confirm
     * button closes it. Any other sub-code, including null or "", shows body as a toast and runs
     * errorHandler at once. Any exception raised while building the UI is logged and swallowed; if
     * it is thrown before errorHandler is reached, errorHandler does not run.
     */
    public static void showErrorAlert(final Context context,final String title, final String body, RetrofitError.Kind kind, final String errorSubCode, final ErrorHandler errorHandler) {
        try {
            if (!isEmpty(errorSubCode) && errorSubCode.equals("5")) {
                final PopupDialogBuilder builder = new PopupDialogBuilder(context);
                builder.setTitleText(title);
                builder.setBodyText(body);
                builder.setDismissable(false);
                builder.addNegativeActionRes(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.getDialog().dismiss();
                        if (errorHandler != null)
                            errorHandler.execute();
                    }
                });
                builder.show();
            } else {
                ToastUtils.showToast(context, body);
                if (errorHandler != null)
                    errorHandler.execute();
            }
        } catch (Exception e) {
            Logger.error(tag, "makeCommonAlert", e);
        }
    }


    /**
     * Does nothing when context is null. The three-argument form has no such check and reads
     * resources from context.
     */
    public static void handleError(Context context, RetrofitError exception) {
        if(context!=null)
            handleError(context, exception, null);
    }
    /**
     * Each branch appends exactly one message to builder before showing it. A null response, or an
     * HTTP status other than 400, 401, 500 or -8000, shows nothing.
     */
    public static void handleError(Context context, RetrofitError exception, ErrorHandler errorHandler) {
        final StringBuilder builder = new StringBuilder();

        // Filled only by the header scans of the 401 and 500 branches; in every other case it
        // stays null.
        String errorSubCode = null;

        // An answer that cannot be read is shown as a network error; UNEXPECTED errors are
        // rethrown to the caller instead of being shown to the user.
        switch (exception.getKind()) {
            case NETWORK:
            case CONVERSION:
                String title = context.getResources().getString(R.string.lib_notication);
                String body = builder.append(context.getResources().getString(R.string.lib_response_neterror)).toString();
                showErrorAlert(context, title, body, exception.getKind(), "", errorHandler);
                break;

            case HTTP:
                Response response = exception.getResponse();
                if (response != null) {
                    int status = response.getStatus();
                    if (400 == status) {
                        title = context.getResources().getString(R.string.lib_notication);
                        body = builder.append("BAD REQUEST").toString();
                        showErrorAlert(context, title, body, exception.getKind(), "", errorHandler);

                    } else if (401 == status) {
                        String errorCode = null;
                        String errorMsg = null;

                        // If a header name repeats, the last value wins.
                        for (Header header : response.getHeaders()) {
                            String name = header.getName();
                            if ("ERROR.Code".equals(name)) {
                                errorCode = header.getValue();
                            } else if ("ERROR.Message".equals(name)) {
                                errorMsg = header.getValue();
                            } else if ("ERROR.SubCode".equals(name)) {
                                errorSubCode = header.getValue();
                            } else if ("ERROR.Url".equals(name)) {
                                header.getValue();
                            }
                        }

                        title = context.getResources().getString(R.string.lib_notication);
                        // NumberUtils.toInt gives 0 for null or non-numeric text, so only an
                        // ERROR.Code that parses to 401 replaces the server message. With an empty
                        // message the 401_5 text is used. Otherwise sub-code 5 gives the 401_5
                        // text, and 1, 2 or anything else gives the 401_0 text.
                        if (401 == NumberUtils.toInt(errorCode)) {
                            if (isEmpty(errorMsg)) {
                                errorMsg = context.getResources().getString(R.string.lib_fail_login_401_5);
                            } else {
                                int subCode = NumberUtils.toInt(errorSubCode);
                                switch(subCode) {
                                    case 1:
                                    case 2:
                                        errorMsg = context.getResources().getString(R.string.lib_fail_login_401_0);
                                        break;
                                    case 5:
                                        errorMsg = context.getResources().getString(R.string.lib_fail_login_401_5);
                                        break;
                                    default:
                                        errorMsg = context.getResources().getString(R.string.lib_fail_login_401_0);
                                        break;
                                }
                            }
                        }

                        // The fallback is used only when the code is not 401 and there is no
                        // message. For example, code "403" with no message gives the
                        // lib_fail_login_401 text followed by "(403)", and a missing code gives
                        // "(null)".
                        body = builder.append(isEmpty(errorMsg) ? context.getResources().getString(R.string.lib_fail_login_401) + "(" + errorCode + ")" : errorMsg).toString();

                        // Passes the header sub-code, so a 401 with sub-code "5" shows the modal
                        // popup instead of a toast.
                        showErrorAlert(context, title, body, exception.getKind(), errorSubCode, errorHandler);

                    } else if (500 == status) {
                        String errorCode = null;
                        String errorMsg = null;

                        for (Header header : response.getHeaders()) {
                            String name = header.getName();
                            if ("ERROR.Code".equals(name)) {
                                errorCode = header.getValue();
                            } else if ("ERROR.Message".equals(name)) {
                                errorMsg = header.getValue();
                            } else if ("ERROR.SubCode".equals(name)) {
                                errorSubCode = header.getValue();
                            }
                        }

                        // The message header is URL-decoded as UTF-8 before it is shown.
                        String msg = DataUtil.UrlDecoder.decode(errorMsg, "UTF-8");

                        title = context.getResources().getString(R.string.lib_notication);
                        // "-417" is checked before isFatalCode, so it always gets a long toast and
                        // runs errorHandler directly, even though isFatalCode also lists it.
                        if ("-417".equals(errorCode)) {
                            Toast.makeText(context, builder.append(msg).toString(), Toast.LENGTH_LONG).show();
                            if (errorHandler != null)
                                errorHandler.execute();
                        } else if (isFatalCode(errorCode)) {
                            body = builder.append(msg).toString();
                            // Callers must pass an Activity here, because the context is cast to
                            // Activity for the fatal codes.
                            finishMainActivity((Activity) context, "-602", body);
                        } else {
                            // A non-empty message is shown with sub-code "". The fallback passes
                            // the text "errorSubCode : …", which never equals "5". So both paths
                            // end in a toast.
                            if (msg != null && !"".equals(msg)) {
                                body = builder.append(msg).toString();
                                showErrorAlert(context, title, body, exception.getKind(), "", errorHandler);
                            } else {
                                body = builder.append(context.getResources().getString(R.string.lib_response_neterror)).toString();
                                showErrorAlert(context, title, body, exception.getKind(), "errorSubCode : " + errorSubCode, errorHandler);
                            }
                        }
                    } else if (-8000 == status) {
                        title = context.getResources().getString(R.string.lib_notication);
                        body = context.getResources().getString(R.string.lib_response_outofmemory);
                        showErrorAlert(context, title, body, exception.getKind(), "", errorHandler);
                    }
                }
                break;

            case UNEXPECTED:
                throw exception;
            default:
                throw new AssertionError("Unknown error kind: " + exception.getKind());
        }
    }

    /**
     * Finishes the activity only if it is a MainFragmentActivity whose created flag is false.
     * finishActivity then sets the flag to true, so a second fatal error on the same activity does
     * nothing.
     */
    private static void finishMainActivity(Activity activity, String errorCode, String message) {
        if (activity instanceof MainFragmentActivity) {
            MainFragmentActivity m = (MainFragmentActivity) activity;
            if (!m.created) {
                finishActivity(m, errorCode, message);
            }
        }
    }



    private static void finishActivity(MainFragmentActivity activity, String errorCode, String message) {
        activity.finish();
        activity.created = true;
    }

    // Server error codes that close the main screen
    private static boolean isFatalCode(String code) {
        boolean bFatal = false;
        if ("-404".equals(code) || "-416".equals(code) || "-415".equals(code) || "-417".equals(code) || "-600".equals(code) || "-601".equals(code) || "-602".equals(code)) {
            bFatal = true;
        }
        return bFatal;
    }

    /**
     * Hook called by failure after handleError; statusCode is -1 when there is no error or no
     * response.
     */
    public void onFailureStatus(int statusCode) {
    }

    /**
     * Same as onFailureStatus, plus the value of the last ERROR.Code header, or null.
     */
    public void onFailureDetail(int statusCode, String errorCode) {
    }

    /**
     * Records the cancel flag even when no dialog is showing. Clearing the field makes later calls
     * no-ops for the dialog.
     */
    public void dismissDialog(boolean cancel) {
        bCanceled = cancel;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void onCancelled() {
    }

    public Context getContext() {
        return context;
    }

    public abstract void onSuccessData(T data);

    public void onProgress(long total, long progress) {
    }

    /**
     * For the UNEXPECTED kind, handleError rethrows, so the two failure hooks below do not run.
     */
    @Override
    public void failure(RetrofitError error) {
        // The dialog is dismissed here, but the field is kept.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if(errorHandler!=null) {
            handleError(context, error, errorHandler);
        }else{
            handleError(context,error);
        }
        List<Header> headers = null;

        String errorCode = null;
        if (error != null && error.getResponse() != null) {
            headers = error.getResponse().getHeaders();
            // errorCode holds the value of the last ERROR.Code header, or null if there is none.
            for (Header header : headers) {
                errorCode = "ERROR.Code".equals(header.getName()) ? header.getValue() : errorCode;
            }
        }

        // -1 stands for "no response", for example after a NETWORK error.
        onFailureStatus(error != null && error.getResponse() != null ? error.getResponse().getStatus() : -1);
        onFailureDetail(error != null && error.getResponse() != null ? error.getResponse().getStatus() : -1, errorCode);
    }

    /**
     * Cancels and clears the dialog first, so the dismissDialog(true) call then only sets
     * bCanceled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        dismissDialog(true);
    }

    /**
     * Only status 200 reaches onSuccessData. Any other status that Retrofit reports as success,
     * such as 201 or 204, throws an AssertionError from the callback. The response must be
     * non-null.
     */
    @Override
    public void success(T t, Response response) {
        if (bCanceled) {
            onCancelled();

        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            int sc = response.getStatus();
            switch (sc) {
                case 200:
                    onSuccessData(t);
                    break;
                default:
                    throw new AssertionError("Unknown success code !!!!!! : " + sc);
            }
        }


    }

    /**
     * The boolean returned by execute is ignored by every caller here.
     */
    public interface ErrorHandler {
        boolean execute();
    }
}
