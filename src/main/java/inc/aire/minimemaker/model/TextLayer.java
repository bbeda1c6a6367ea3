/*
 * Pairs a string with a TextStyle to form one text layer. copy() fills this layer from another and
 * gives it a fresh TextStyle whose fields are copied one by one, so later edits to either layer's
 * style do not affect the other; the Typeface object itself is shared.
 */
package inc.aire.minimemaker.model;

public class TextLayer
{

   /** The font. */
   public TextStyle font;

   public final static int MIN_BITMAP_HEIGHT = 100;

   /** The text. */
   public String text;

   @Override
   protected Object clone() throws CloneNotSupportedException
   {
      TextLayer clone = new TextLayer();

      clone.text = getText();
      clone.font = new TextStyle();
      if (getFont() != null)
      {
         clone.font.setText(getText());
         clone.font.setSize(getFont().getSize());
         clone.font.setColor(getFont().getColor());
         clone.font.setTypeface(getFont().getTypeface());
         clone.font.setFontName(getFont().getFontName());
         clone.font.setUnderlineText(getFont().isUnderlineText());
         clone.font.setStrikeThroughText(getFont().isStrikeThroughText());
      }

      return clone;
   }

   /**
    * A null source leaves this layer untouched. If the source has no font, this layer still gets a
    * new TextStyle with its defaults (scale 1, no underline or strike-through), so font is never
    * null after a copy from a real layer. Scale is copied along with the other fields.
    */
   public void copy(TextLayer source)
   {
      if (source != null)
      {
         this.text = source.getText();
         this.font = new TextStyle();

         TextStyle font = source.getFont();

         if (font != null)
         {
            this.font.setText(font.getText());
            this.font.setSize(font.getSize());
            this.font.setColor(font.getColor());
            this.font.setTypeface(font.getTypeface());
            this.font.setFontName(font.getFontName());
            this.font.setUnderlineText(font.isUnderlineText());
            this.font.setStrikeThroughText(font.isStrikeThroughText());
            this.font.setScale(font.getScale());
         }
      }
   }

   /**
    * Gets the font.
    * 
    * @return the font
    */
   public TextStyle getFont()
   {
      return font;
   }

   /**
    * Gets the text.
    * 
    * @return the text
    */
   public String getText()
   {
      return text;
   }

   public void setFont(TextStyle font)
   {
      this.font = font;
   }

   /**
    * Sets the text.
    * 
    * @param text
    *           the new text
    */
   public void setText(String text)
   {
      this.text = text;
   }

}
