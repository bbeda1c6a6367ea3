/*
 * Holds three media tracks (background music, movie and voice), each as a path plus a duration.
 * The fields are independent and unchecked: setting a path does not update its duration, so
 * callers must set both. Durations start at 0 and paths at null until set, and no unit for the
 * durations is fixed here.
 */
package inc.aire.minimemaker.model;

public class MediaInfo
{
   /**
    * 0 is both the default and a possible real value, so it cannot show whether the duration was
    * ever set.
    */
   private int bgmDuration;

   /**
    * null until setBgmPath is called; the getter returns exactly what was stored.
    */
   private String bgmPath;

   private int movieDuration;

   private String moviePath;

   private int voiceDuration;

   private String voicePath;

   /**
    * Gets the bgm duration.
    * 
    * @return the bgm duration
    */
   public int getBgmDuration()
   {
      return bgmDuration;
   }

   /**
    * Gets the bgm path.
    * 
    * @return the bgm path
    */
   public String getBgmPath()
   {
      return bgmPath;
   }

   /**
    * Gets the movie duration.
    * 
    * @return the movie duration
    */
   public int getMovieDuration()
   {
      return movieDuration;
   }

   /**
    * Gets the movie path.
    * 
    * @return the movie path
    */
   public String getMoviePath()
   {
      return moviePath;
   }

   /**
    * Gets the voice duration.
    * 
    * @return the voice duration
    */
   public int getVoiceDuration()
   {
      return voiceDuration;
   }

   /**
    * Gets the voice path.
    * 
    * @return the voice path
    */
   public String getVoicePath()
   {
      return voicePath;
   }

   /**
    * Sets the bgm duration.
    * 
    * @param bgmDuration
    *           the new bgm duration
    */
   public void setBgmDuration(int bgmDuration)
   {
      this.bgmDuration = bgmDuration;
   }

   /**
    * Sets the bgm path.
    * 
    * @param bgmPath
    *           the new bgm path
    */
   public void setBgmPath(String bgmPath)
   {
      this.bgmPath = bgmPath;
   }

   /**
    * Sets the movie duration.
    * 
    * @param movieDuration
    *           the new movie duration
    */
   public void setMovieDuration(int movieDuration)
   {
      this.movieDuration = movieDuration;
   }

   /**
    * Sets the movie path.
    * 
    * @param moviePath
    *           the new movie path
    */
   public void setMoviePath(String moviePath)
   {
      this.moviePath = moviePath;
   }

   /**
    * Sets the voice duration.
    * 
    * @param voiceDuration
    *           the new voice duration
    */
   public void setVoiceDuration(int voiceDuration)
   {
      this.voiceDuration = voiceDuration;
   }

   /**
    * Sets the voice path.
    * 
    * @param voicePath
    *           the new voice path
    */
   public void setVoicePath(String voicePath)
   {
      this.voicePath = voicePath;
   }
}
