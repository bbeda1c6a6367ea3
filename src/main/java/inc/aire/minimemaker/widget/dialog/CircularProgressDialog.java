/*
 * Shows a non-cancelable progress dialog with a bar and a percentage label over a transparent
 * window. The constructor inflates and fills the content view, so setMaxProgress and
 * updateProgress can be called before the dialog is shown. onCreate later attaches that same view.
 */
package inc.aire.minimemaker.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import inc.aire.minimemaker.R;

/**
 * An AppCompatDialog; the dialog is not cancelable and draws over a transparent
 * window background.
 */
public class CircularProgressDialog extends android.support.v7.app.AppCompatDialog {
    private View contentView;
    private ProgressBar progressBar;
    private TextView progressText;

    public CircularProgressDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The view is inflated without a parent so that onCreate can hand it to setContentView.
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_circular_progress, null, false);

        progressBar = contentView.findViewById(R.id.progressBar);
        progressText = contentView.findViewById(R.id.progressText);

        progressBar.setProgress(0);
        progressText.setText("0%");
    }

    public void updateProgress(int percent) {
        progressBar.setProgress(percent);
        // Turns the raw progress into a percentage of the bar's maximum using integer division.
        // For example, 30 of a maximum of 60 gives 3000 / 60 = 50%. The maximum must be nonzero
        // for this division.
        int value = (percent * 100) / progressBar.getMax();
        progressText.setText(String.valueOf(value) + "%");
    }

    public void setMaxProgress(int maxProgress) {
        progressBar.setMax(maxProgress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setContentView(contentView);
    }
}
