package inc.aire.minimemaker.widget.customview.content;

/**
 * Content that takes float bounds and is shown or hidden with the focus of its HighlightView.
 */
public interface ContentView extends ContentDrawable {

    void setCallback(ContentCallback callback);

    void setBounds(float left, float top, float right, float bottom);

    void show();

    void hide();

    /**
     * Implemented by the HighlightView that holds the content.
     */
    interface ContentCallback {
    }
}
