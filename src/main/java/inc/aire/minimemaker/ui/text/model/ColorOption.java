/*
 * Option item whose value is an integer color, shown as a swatch.
 */
package inc.aire.minimemaker.ui.text.model;

public class ColorOption extends OptionItem<Integer> {
}
