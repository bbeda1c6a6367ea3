/*
 * Pairs a template's path with the path of its thumbnail. Both start null and are stored exactly
 * as passed, with no check that either exists.
 */
package inc.aire.minimemaker.model;

public class TemplateInfo
{
   private String templatePath;

   /** The thumbnail. */
   private String thumbnailPath;

   public String getTemplatePath()
   {
      return templatePath;
   }

   public String getThumbnailPath()
   {
      return thumbnailPath;
   }

   /**
    * Sets the template path.
    * 
    * @param templatePath
    *           the new template path
    */
   public void setTemplatePath(String templatePath)
   {
      this.templatePath = templatePath;
   }

   /**
    * Sets the thumbnail path.
    * 
    * @param thumbnailPath
    *           the new thumbnail path
    */
   public void setThumbnailPath(String thumbnailPath)
   {
      this.thumbnailPath = thumbnailPath;
   }
}
