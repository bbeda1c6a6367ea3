package inc.aire.minimemaker.model;

/**
 * A recorded voice file: its name and its path.
 */
public class VoiceItem
{
   private String name;

   private String path;

   public String getName()
   {
      return name;
   }

   public String getPath()
   {
      return path;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public void setPath(String path)
   {
      this.path = path;
   }
}
