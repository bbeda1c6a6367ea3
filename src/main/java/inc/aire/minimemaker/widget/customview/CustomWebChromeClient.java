/*
 * Forwards each page title the WebView reports to a single listener. The listener can be given in
 * the constructor or swapped later, and it may be null.
 */
package inc.aire.minimemaker.widget.customview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands each page title to its listener.
 */
public class CustomWebChromeClient extends WebChromeClient {

    public interface TitleChangeListener {
        void onTitleChanged(String title);
    }

    private TitleChangeListener titleChangeListener;

    public CustomWebChromeClient(TitleChangeListener listener) {
        titleChangeListener = listener;
    }

    public void setTitleChangeListener(TitleChangeListener listener) {
        titleChangeListener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // When no listener is set, which includes a null passed to the constructor, titles still
        // reach the superclass but go nowhere else.
        if (titleChangeListener != null) {
            titleChangeListener.onTitleChanged(title);
        }
    }
}
