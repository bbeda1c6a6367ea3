package inc.aire.minimemaker.model;

/**
 * A song of the device's music library: its media id, album id, title and artist.
 */
public class SongItem
{
   private String id;

   private String albumId;

   private String songName;

   private String artist;

   public String getId()
   {
      return id;
   }

   public String getAlbumId()
   {
      return albumId;
   }

   public String getSongName()
   {
      return songName;
   }

   public String getArtist()
   {
      return artist;
   }

   public void setId(String id)
   {
      this.id = id;
   }

   public void setAlbumId(String albumId)
   {
      this.albumId = albumId;
   }

   public void setSongName(String songName)
   {
      this.songName = songName;
   }

   public void setArtist(String artist)
   {
      this.artist = artist;
   }
}
