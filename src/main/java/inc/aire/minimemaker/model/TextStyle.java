/*
 * Mutable set of text rendering settings, held in public fields with matching getters and setters;
 * nothing here applies them. Instance initializers make strikeThroughText false and scale 1 by
 * default. Color and size start at 0, and fontName, text and typeface start null until set.
 */
package inc.aire.minimemaker.model;

import android.graphics.Typeface;

public class TextStyle
{

   /** The color. */
   public int color;

   /** The font name. */
   public String fontName;

   /** The scale. */
   public float scale;

   /** The size. */
   public float size;

   /** The strike through text. */
   public boolean strikeThroughText;

   /** The text. */
   public String text;

   /** The typeface. */
   public Typeface typeface;

   /** The underline text. */
   public boolean underlineText = false;


   {
      strikeThroughText = false;
   }
   {

      // A default of 1 replaces Java's float default of 0, so a new style does not begin with a
      // zero scale.
      scale = 1;
   }

   public int getColor()
   {
      return color;
   }

   public String getFontName()
   {
      return fontName;
   }

   public float getScale()
   {
      return scale;
   }

   public float getSize()
   {
      return size;
   }

   public String getText()
   {
      return text;
   }

   public Typeface getTypeface()
   {
      return typeface;
   }

   public boolean isStrikeThroughText()
   {
      return strikeThroughText;
   }

   public boolean isUnderlineText()
   {
      return underlineText;
   }

   public void setColor(int color)
   {
      this.color = color;
   }

   public void setFontName(String fontName)
   {
      this.fontName = fontName;
   }

   /**
    * Stores the value unchecked, so 0 or a negative number passes straight through.
    */
   public void setScale(float scale)
   {
      this.scale = scale;
   }

   public void setSize(float size)
   {
      this.size = size;
   }

   public void setStrikeThroughText(boolean strikeThroughText)
   {
      this.strikeThroughText = strikeThroughText;
   }

   public void setText(String text)
   {
      this.text = text;
   }

   public void setTypeface(Typeface typeface)
   {
      this.typeface = typeface;
   }

   public void setUnderlineText(boolean underlineText)
   {
      this.underlineText = underlineText;
   }

}
