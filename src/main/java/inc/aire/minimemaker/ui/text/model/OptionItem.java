/*
 * Holds one option value and a selection flag. The flag starts false and is changed by the adapter
 * when the user taps the option's row.
 */
package inc.aire.minimemaker.ui.text.model;

/**
 * 텍스트 에디터 종류별 옵션정보
 */
public class OptionItem<T> {

    private T value;
    private boolean selected = false;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setSelected(boolean isSelected) {
        selected = isSelected;
    }

    public boolean isSelected() {
        return selected;
    }
}
