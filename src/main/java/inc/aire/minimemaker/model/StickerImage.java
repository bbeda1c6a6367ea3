package inc.aire.minimemaker.model;

/**
 * One image of a sticker group: the image, its thumbnail and its file name.
 */
public class StickerImage
{
   private String imageUri;

   private String thumbnailUri;

   private String name;

   public String getImageUri()
   {
      return imageUri;
   }

   public String getThumbnailUri()
   {
      return thumbnailUri;
   }

   public void setImageUri(String imageUri)
   {
      this.imageUri = imageUri;
   }

   public void setThumbnailUri(String thumbnailUri)
   {
      this.thumbnailUri = thumbnailUri;
   }

   public void setName(String name)
   {
      this.name = name;
   }
}
