package inc.aire.minimemaker.model;

/**
 * A drawable or raw resource by its id.
 */
public class ItemHandle
{
   private int id;

   public ItemHandle(int id)
   {
      this.id = id;
   }

   public int getId()
   {
      return id;
   }
}
