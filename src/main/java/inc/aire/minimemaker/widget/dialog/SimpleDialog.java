/*
 * Wraps an AlertDialog whose content comes from a caller-supplied layout, with optional title,
 * message and up to two buttons. Setters store their values and also write them to the views once
 * show has looked those views up. show inflates the layout, builds fresh listeners, applies the
 * stored title and message, and hides parts according to the ButtonType. Button clicks and
 * dismissal are relayed to an optional DialogCallback.
 */
package inc.aire.minimemaker.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import inc.aire.minimemaker.R;

public class SimpleDialog {
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private DialogInterface.OnDismissListener dismissListener;

    protected AlertDialog dialog = null;
    private Boolean titleVisible = false;
    private Boolean messageVisible = true;
    private String title = "";
    private String message;
    private ButtonType buttonType = ButtonType.NO_BUTTON;
    private boolean dismissOnButton = true;
    private boolean htmlEnabled = true;
    private DialogCallback callback = null;

    private String positiveText;
    private String negativeText;

    private Button positiveButton;
    private Button negativeButton;
    private TextView titleView;
    protected TextView messageView;
    private View titleDivider;
    protected Context context;
    private int layoutId;

    public SimpleDialog(Context context, int layoutId, ButtonType buttonType) {
        // By default the dialog cannot be cancelled with the back key.
        this(context, layoutId, buttonType, false);
    }

    public SimpleDialog(Context context, int layoutId, ButtonType buttonType,
                        boolean cancelable) {
        this.context = context;
        this.layoutId = layoutId;
        this.buttonType = buttonType;

        View view = View.inflate(context, layoutId, null);
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(context,
                android.R.style.Theme_Dialog)).setView(view).setCancelable(cancelable).create();
    }

    private void createListeners() {
        positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is removed while the callback and the dismissal run, then restored,
                // so a click delivered in between finds no listener.
                v.setOnClickListener(null);

                if (callback != null) {
                    callback.onPositiveClick(v);
                }
                // With dismissOnButton off the dialog stays open, and closing it is left to the
                // callback.
                if (dismissOnButton) {
                    dialog.dismiss();
                }

                v.setOnClickListener(positiveListener);
            }
        };

        negativeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setOnClickListener(null);

                if (callback != null) {
                    callback.onNegativeClick(v);
                }
                if (dismissOnButton) {
                    dialog.dismiss();
                }

                v.setOnClickListener(negativeListener);
            }
        };

        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        };
    }

    public void show() {
        dialog.show();
        // The content is replaced with a new inflation of layoutId, so the widgets found below
        // come from this inflation, not from the view given to the builder.
        dialog.setContentView(layoutId);
        // Listeners are rebuilt on each show and must exist before the buttons below are wired to
        // them.
        createListeners();
        dialog.setOnDismissListener(dismissListener);

        titleView = dialog.findViewById(R.id.dialog_title);
        // This also writes the stored title when the title is visible.
        setTitleVisible(titleVisible);

        titleDivider = dialog.findViewById(R.id.title_divider);

        messageView = dialog.findViewById(R.id.dialog_msg);
        // Only the stored text is written here; the stored messageVisible flag is not applied by
        // show.
        setMessage(message);

        if (buttonType == ButtonType.NO_BUTTON) {
            View dialogBottom = dialog.findViewById(R.id.dialog_bottom);
            if (dialogBottom != null) {
                dialogBottom.setVisibility(View.GONE);
            }
        } else {
            positiveButton = dialog.findViewById(R.id.dialog_btn_positive);
            negativeButton = dialog.findViewById(R.id.dialog_btn_negative);

            if (buttonType == ButtonType.POSITIVE_BUTTON
                    || buttonType == ButtonType.TWO_BUTTON) {
                // setPositiveText keeps the layout's own label when no text was stored.
                if (positiveButton != null) {
                    setPositiveText(positiveText);
                    positiveButton
                            .setOnClickListener(positiveListener);
                    positiveButton.setVisibility(View.VISIBLE);

                    // In single positive mode the negative button's parent is hidden rather than
                    // the button itself.
                    if (negativeButton != null
                            && buttonType == ButtonType.POSITIVE_BUTTON) {
                        ((View) negativeButton.getParent())
                                .setVisibility(View.GONE);
                    }
                }
            }

            if (buttonType == ButtonType.NEGATIVE_BUTTON
                    || buttonType == ButtonType.TWO_BUTTON) {
                if (negativeButton != null) {
                    setNegativeText(negativeText);
                    negativeButton
                            .setOnClickListener(negativeListener);
                    negativeButton.setVisibility(View.VISIBLE);

                    // In single negative mode both the positive button and its parent are hidden.
                    if (positiveButton != null
                            && buttonType == ButtonType.NEGATIVE_BUTTON) {
                        positiveButton.setVisibility(View.GONE);
                        ((View) positiveButton.getParent())
                                .setVisibility(View.GONE);
                    }
                }
            }

            // With a single button the divider between the two buttons is removed.
            if (buttonType == ButtonType.POSITIVE_BUTTON
                    || buttonType == ButtonType.NEGATIVE_BUTTON) {
                View dialogDivider = dialog
                        .findViewById(R.id.dialog_btn_divider);
                if (dialogDivider != null) {
                    dialogDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface DialogCallback {
        void onPositiveClick(View view);

        void onNegativeClick(View view);

        void onDismiss();
    }

    public void setCallback(final DialogCallback callback) {
        this.callback = callback;
    }

    public void setTitleVisible(Boolean visible) {
        titleVisible = visible;

        if (titleView != null) {
            // Inside show this runs before titleDivider is assigned, so the divider is looked up
            // here.
            if (titleDivider == null) {
                titleDivider = dialog.findViewById(R.id.title_divider);
            }

            if (titleVisible) {
                titleView.setVisibility(View.VISIBLE);

                if (titleDivider != null) {
                    titleDivider.setVisibility(View.VISIBLE);
                }

                setTitle(title);
            } else {
                titleView.setVisibility(View.GONE);

                if (titleDivider != null) {
                    titleDivider.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;

        if (titleView != null) {
            // A null title keeps whatever text the view already shows.
            if (title != null) {
                titleView.setText(title);
            }
        }
    }

    public void setHtmlEnabled(boolean enabled) {
        htmlEnabled = enabled;
    }

    public void setMessageVisible(Boolean visible) {
        messageVisible = visible;

        // Before show, messageView is null, so only the flag is stored.
        if (messageView != null) {
            if (messageVisible) {
                messageView.setVisibility(View.VISIBLE);

                setMessage(message);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;

        if (messageView != null) {
            if (this.message != null) {
                // The HTML setting is read at the moment the text is written, so changing it after
                // show affects only later setMessage calls.
                if (htmlEnabled) {
                    messageView.setText(Html.fromHtml(this.message));
                } else {
                    messageView.setText(this.message);
                }
            }
        }
    }

    public void setDismissOnButton(boolean dismiss) {
        dismissOnButton = dismiss;
    }

    public void setCancelable(Boolean cancelable) {
        // This goes straight to the dialog, so it takes effect whether or not show has run.
        dialog.setCancelable(cancelable);
    }

    public void setPositiveText(String text) {
        positiveText = text;

        if (positiveButton != null) {
            if (positiveText != null) {
                positiveButton.setText(positiveText);
            }
        }
    }

    public void setCanceledOnTouchOutside(Boolean touch) {
        dialog.setCanceledOnTouchOutside(touch);
    }

    public void setNegativeText(String text) {
        negativeText = text;

        if (negativeButton != null) {
            if (negativeText != null) {
                negativeButton.setText(negativeText);
            }
        }
    }

    /**
     * NO_BUTTON hides the whole button bar, TWO_BUTTON shows both buttons, and each single-button
     * mode also hides the divider.
     */
    public enum ButtonType {
        NO_BUTTON, POSITIVE_BUTTON, NEGATIVE_BUTTON, TWO_BUTTON;
    }
}
