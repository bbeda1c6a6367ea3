package inc.aire.minimemaker.model;

/**
 * An image file offered in a bottom menu list; a new one carries a badge.
 */
public class MenuItem2
{
   private String path;

   private boolean isNew;

   public MenuItem2(String path)
   {
      this(path, false);
   }

   public MenuItem2(String path, boolean isNew)
   {
      this.path = path;
      this.isNew = isNew;
   }

   public String getPath()
   {
      return path;
   }

   public boolean isNew()
   {
      return isNew;
   }
}
