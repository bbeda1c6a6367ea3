/*
 * Option item whose value is a TextStyle holding a font's name, sample text, size and typeface.
 */
package inc.aire.minimemaker.ui.text.model;

import inc.aire.minimemaker.model.TextStyle;

public class FontOption extends OptionItem<TextStyle> {
}
