/*
 * Describes a named set of sticker images with a thumbnail, held as plain fields with getters and
 * setters. isGroup starts true and stays so until setGroup changes it, while the list, name and
 * thumbnail are null until set.
 */
package inc.aire.minimemaker.model;

import java.util.ArrayList;

public class ImageGroup
{

   /** The image item list. */
   private ArrayList<StickerImage> imageItemList;

   /** The is group. */
   private boolean isGroup = true;

   /** The name. */
   private String name;

   /** The thumbnail uri. */
   private String thumbnailUri;

   /**
    * Gets the image item list.
    * 
    * @return the image item list
    */
   public ArrayList<StickerImage> getImageItemList()
   {
      // Returns the stored list itself, so a caller that edits it changes this group.
      return imageItemList;
   }

   /**
    * Gets the name.
    * 
    * @return the name
    */
   public String getName()
   {
      return name;
   }

   /**
    * Gets the thumbnail uri.
    * 
    * @return the thumbnail uri
    */
   public String getThumbnailUri()
   {
      return thumbnailUri;
   }

   /**
    * Checks if is group.
    * 
    * @return true, if is group
    */
   public boolean isGroup()
   {
      return isGroup;
   }

   /**
    * Sets the group.
    * 
    * @param isGroup
    *           the new group
    */
   public void setGroup(boolean isGroup)
   {
      this.isGroup = isGroup;
   }

   /**
    * Sets the image item list.
    * 
    * @param imageItemList
    *           the new image item list
    */
   public void setImageItemList(ArrayList<StickerImage> imageItemList)
   {
      // Keeps the caller's list reference, so later changes to that list show through
      // getImageItemList; null is accepted.
      this.imageItemList = imageItemList;
   }

   /**
    * Sets the name.
    * 
    * @param name
    *           the new name
    */
   public void setName(String name)
   {
      this.name = name;
   }

   /**
    * Sets the thumbnail uri.
    * 
    * @param thumbnailUri
    *           the new thumbnail uri
    */
   public void setThumbnailUri(String thumbnailUri)
   {
      this.thumbnailUri = thumbnailUri;
   }

}
