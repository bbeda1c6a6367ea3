/*
 * Hosts a text editing panel pinned to the bottom of its parent, with four tabs that switch its
 * mode. The first tab shows an edit field driven by the soft keyboard; the others fill a
 * RecyclerView inside a PopupWindow sized to the keyboard's space. setMode is the single place
 * that shows or hides the panel, keyboard and popup, and tab selection, setTabPosition and the
 * layout listener all go through it. A global layout listener on the parent measures the keyboard
 * as the drop of the visible frame's bottom from its first seen value. It uses that height to size
 * the popup and to hide the panel when the keyboard closes. Typed text and chosen options leave
 * through TextEditorListener.
 */
package inc.aire.minimemaker.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.crypto2.AppInfo;
import inc.aire.minimemaker.ui.text.model.OptionItem;
import inc.aire.minimemaker.ui.text.option.TextOptionAdapter;

public class TextEditorLayout extends FrameLayout {


    /**
     * Column count of the grid used for the indexSecond options; because it is static, changing it
     * affects every instance.
     */
    public static int columnCount = 4;
    private final int backgroundColor = Color.parseColor("#DEDEDE");
    @BindView(R.id.editorLayout)
    View editorLayout;
    @BindView(R.id.editTextLayout)
    View editTextLayout;
    @BindView(R.id.tabTextEditor)
    TabLayout tabLayout;

    @BindView(R.id.edit_text)
    EditText editText;

    @BindView(R.id.edit_text_finish_button)
    View editTextFinishButton;


    private RecyclerView recyclerView;
    private PopupWindow popupWindow;
    private View popupContainer;
    /**
     * Smallest keyboard height, in pixels, that counts as the keyboard being open; init raises it
     * to a third of the screen height when that is larger.
     */
    private int keyboardThreshold = 200;

    private boolean keyboardVisible = false;


    /**
     * Keyboard height seen on the last layout pass; a drop since then larger than
     * keyboardThreshold is read as the keyboard closing.
     */
    private int previousKeyboardHeight = 0;
    /**
     * Current popup height: it starts at a default dimension and is replaced by the measured
     * keyboard height.
     */
    private int keyboardHeight = 0;
    private int yOffset = 0;
    private TextEditorListener listener;
    /**
     * Current tab index, or noIcon while the panel is hidden.
     */
    private int mode = StickerLists.IconIds.noIcon;
    /**
     * While this is false, the layout listener ignores keyboard changes.
     */
    private boolean foregroundActivity = true;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public TextEditorLayout(Context context) {
        this(context, null);
    }

    public TextEditorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextEditorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Picks the list style for the tab: indexSecond gets a transparent grid of columnCount
     * columns, and indexThird and indexFourth get a white vertical list. Both build a
     * TextOptionAdapter that reports choices to the listener. Any other position keeps the current
     * adapter. In every case the edit row is hidden and the popup is shown.
     */
    private void setupRecycler(int position) {

        if (position == StickerLists.IconIds.indexSecond) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
            recyclerView.setBackgroundColor(Color.TRANSPARENT);

            recyclerView.setLayoutManager(layoutManager);

            TextOptionAdapter adapter = new TextOptionAdapter(getContext(), position, listener);
            recyclerView.setAdapter(adapter);
        } else if (position == StickerLists.IconIds.indexThird || position == StickerLists.IconIds.indexFourth) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setBackgroundColor(Color.WHITE);
            recyclerView.setLayoutManager(linearLayoutManager);
            TextOptionAdapter adapter = new TextOptionAdapter(getContext(), position, listener);
            recyclerView.setAdapter(adapter);
        }
        editTextLayout.setVisibility(GONE);
        showPopup();

    }

    private void init() {
        View root = inflate(getContext(), R.layout.layout_text_editor, this);
        // View.inflate with this as the parent returns this layout itself, so the bind fills this
        // view's own fields.
        ButterKnife.bind(root);

        // Tabs are added in this order, so a tab's position is the mode passed to setMode.
        final int[] icons = new int[]{
                R.drawable.btn_addtext_tx_n,
                R.drawable.btn_color_tx_n,
                R.drawable.btn_font_tx_n,
                R.drawable.btn_style_tx_n};

        for (int icon : icons) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            View tabView = inflate(getContext(), R.layout.layout_text_editor_tab, null);
            ((ImageView) tabView.findViewById(R.id.tabIcon)).setImageResource(icon);
            tab.setCustomView(tabView);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Reselecting a tab does nothing, which is why setTabPosition calls setMode
                // directly for a tab that is already selected.
                setMode(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        editTextFinishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank or whitespace-only text is ignored; otherwise the text is sent untrimmed.
                if(!"".equals(editText.getText().toString().trim())) {
                    OptionItem<String> item = new OptionItem<String>();
                    item.setValue(editText.getText().toString());
                    listener.onTextAdded(item);
                    // The tab switch runs before the field is cleared, so mode has already left
                    // indexFirst and the empty text is not pushed out through onTextChanged.
                    setTabPosition(StickerLists.IconIds.indexSecond);
                    editText.setText("");
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In the text tab, every keystroke sends the whole current text to the listener.
                if (mode == StickerLists.IconIds.indexFirst) {
                    OptionItem<String> item = new OptionItem<>();
                    item.setValue(s.toString());
                    listener.onTextAdded(item);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setupPopup();

        // For example, a screen 1920 pixels tall gives max(640, 200) = 640.
        keyboardThreshold = Math.max(getContext().getResources().getDisplayMetrics().heightPixels / 3, keyboardThreshold);

    }

    /**
     * Heights of 200 pixels or less are ignored. For a parent 1800 pixels tall, this view 400
     * pixels tall and a 700-pixel keyboard, yOffset is 1800 - (400 + 700) = 700. That puts the
     * view's bottom at 1100, directly above the 700-pixel popup. This needs a parent and a fixed
     * layout height.
     */
    private void adjustPopupHeight(int height) {
        if (height > 200) {
            keyboardHeight = height;
            yOffset = ((View) getParent()).getHeight() - (getLayoutParams().height + height);
            setTranslationY(yOffset);
            invalidate();
            popupWindow.setHeight(keyboardHeight);
        }
    }

    private void setupPopup() {
        keyboardHeight = getResources().getDimensionPixelSize(R.dimen.text_editor_default_keyboard_height);

        if (popupContainer == null) {
            popupContainer = new FrameLayout(getContext());
            popupContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            popupContainer.setBackgroundColor(backgroundColor);
        }

        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ((ViewGroup) popupContainer).addView(recyclerView);
        if (popupWindow == null) {
            // The final false makes the popup non-focusable, so it does not take input focus from
            // the window.
            popupWindow = new PopupWindow(popupContainer, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        }
    }

    /**
     * Fills the field with the listener's initial text and puts the cursor at its end.
     */
    private void showEditor() {
        String initialString = "";
        if (listener != null) {
            initialString = listener.getInitialText();
        }
        editText.setText(initialString);
        if (!TextUtils.isEmpty(initialString)) {
            editText.setSelection(initialString.length());
        }
        // With the keyboard already open, the edit row is shown at once. Otherwise only the
        // keyboard is requested, and the layout listener shows the edit row once the measured
        // keyboard passes the threshold.
        if (keyboardVisible) {
            editTextLayout.setVisibility(VISIBLE);
            dismissPopup();
        } else {
            dismissPopup();
            AppInfo.showKeyboard(getContext(), editText);
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showPopup() {
        // Re-applies the stored height so the view's offset and the popup size agree before the
        // popup appears at the bottom of this view's window.
        adjustPopupHeight(keyboardHeight);
        popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    private ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            // The visible frame's bottom on the first layout pass, taken as the keyboard-closed
            // baseline; it resets only when a new listener is created.
            int initialBottom = -1;

            @Override
            public void onGlobalLayout() {

                if (getParent() != null && isForegroundActivity()) {
                    View parent = (View) getParent();
                    Rect r = new Rect();
                    parent.getWindowVisibleDisplayFrame(r);

                    if (initialBottom == -1) {
                        initialBottom = r.bottom;
                    }

                    // For example, a baseline of 1920 and a visible bottom of 1220 give a keyboard
                    // height of 700.
                    int pendingKeyboardHeight = initialBottom - r.bottom;

                    // A fall from 700 to 0 against a threshold of 640 counts as the keyboard
                    // closing, and hides the panel unless it is already hidden.
                    if (previousKeyboardHeight - pendingKeyboardHeight > keyboardThreshold) {
                        if (mode != StickerLists.IconIds.noIcon) {
                            setMode(StickerLists.IconIds.noIcon);
                        }
                    }

                    previousKeyboardHeight = pendingKeyboardHeight;

                    if (pendingKeyboardHeight > keyboardThreshold) {
                        // Only the first pass over the threshold resizes the popup and shows the
                        // panel and edit row; later passes while the keyboard stays open change
                        // nothing.
                        if (!keyboardVisible) {
                            keyboardVisible = true;
                            adjustPopupHeight(pendingKeyboardHeight);
                            setVisibility(View.VISIBLE);
                            editTextLayout.setVisibility(VISIBLE);
                        }
                    } else {
                        keyboardVisible = false;
                    }
                }
            }
        };
    }

    private void registerLayoutListener() {
        if (globalLayoutListener == null) {
            globalLayoutListener = createLayoutListener();
        }
        ((View) getParent()).getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void unregisterLayoutListener() {
        if (globalLayoutListener != null) {
            ((View) getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            // Clearing the field means the next attach builds a fresh listener with a new
            // baseline.
            globalLayoutListener = null;
        }
    }

    public boolean isForegroundActivity() {
        return foregroundActivity;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerLayoutListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterLayoutListener();
    }


    public void setForegroundActivity(boolean foregroundActivity) {
        this.foregroundActivity = foregroundActivity;
    }

    /**
     * noIcon hides the keyboard, popup and panel, then calls onEditorHidden. Any other value shows
     * the panel, then shows the edit field for indexFirst or the option popup otherwise, and calls
     * onEditorShown.
     */
    public void setMode(int mode) {
        this.mode = mode;

        if (mode == StickerLists.IconIds.noIcon) {
            AppInfo.hideKeyboard(getContext(), editText);
            dismissPopup();
            setVisibility(GONE);
            if (listener != null) {
                listener.onEditorHidden();
            }
        } else {
            // A translation of 0 means the view has not been placed yet, so it is moved to the
            // bottom of its parent: the parent's height minus its own layout height.
            if (getTranslationY() == 0) {
                setTranslationY(((View) getParent()).getHeight() - getLayoutParams().height);
            }
            setVisibility(VISIBLE);

            if (mode == StickerLists.IconIds.indexFirst) {
                showEditor();
            } else {
                setupRecycler(mode);
            }
            if (listener != null) {
                listener.onEditorShown();
            }
        }
    }

    /**
     * For an in-range tab that is not selected, selecting it fires onTabSelected, which calls
     * setMode. Any value outside the tab range goes straight to setMode.
     */
    public void setTabPosition(int position) {
        if (position < tabLayout.getTabCount() && position >= 0) {
            if (tabLayout.getTabAt(position).isSelected()) {
                setMode(position);
            } else {
                tabLayout.getTabAt(position).select();
            }
        } else {
            setMode(position);
        }
    }


    public void setTextEditorListener(TextEditorListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the panel's output and lifecycle events: typed or finished text, picked options, a
     * request for the text to pre-fill, and the panel being shown or hidden.
     */
    public interface TextEditorListener {
        void onTextAdded(OptionItem<String> item);

        void onItemAdded(OptionItem item);

        String getInitialText();

        void onEditorHidden();

        void onEditorShown();

    }

}
