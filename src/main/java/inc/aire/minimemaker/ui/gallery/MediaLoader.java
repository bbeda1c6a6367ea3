/*
 * Reads images, and optionally videos, from the platform MediaStore and groups them by bucket.
 * loadMedia clears the three collections and queries the external files table newest first. It
 * turns each row that has a display name into an ImageItem, then sortFolders builds mediaGroups
 * and folderNames from those items. The getters return the loader's own collection objects, so
 * anything holding them sees them emptied and refilled by the next loadMedia. close releases the
 * current cursor.
 */
package inc.aire.minimemaker.ui.gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import inc.aire.minimemaker.ui.gallery.image.ImageItem;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MediaLoader {

    Context context;
    Cursor cursor;

    /**
     * All loaded items in cursor order, with the newest DATE_TAKEN first.
     */
    protected ArrayList<ImageItem> mediaItems = new ArrayList<ImageItem>();
    /**
     * Maps each bucket id to that bucket's items. Each list holds at least one item, because a
     * list is created only when an item from its bucket turns up.
     */
    protected HashMap<Integer, ArrayList<ImageItem>> mediaGroups = new HashMap<Integer, ArrayList<ImageItem>>();
    /**
     * Maps bucket id to bucket name in the display order chosen by sortFolders. The LinkedHashMap
     * keeps that insertion order for anything that iterates it.
     */
    protected LinkedHashMap<Integer, String> folderNames = new LinkedHashMap<Integer, String>();

    /**
     * Set only by the constructors; when true, the query condition also accepts video rows.
     */
    private boolean includeVideos = false;

    public MediaLoader(Context context){
        this.context = context;
        includeVideos = false;
    }

    public MediaLoader(Context context, boolean includeVideos){
        this.context = context;
        this.includeVideos = includeVideos;
    }

    /**
     * Groups start empty on each load, as loadMedia clears them. Items keep cursor order within
     * each group, newest first.
     */
    private void sortFolders() {

        // Keyed by bucket id and written only on a bucket's first item, so each name comes from
        // that bucket's newest item.
        TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>();
        for (ImageItem item : mediaItems) {
            if (!mediaGroups.containsKey(item.getBucketId())) {
                ArrayList<ImageItem> list = new ArrayList<ImageItem>();
                list.add(item);
                mediaGroups.put(item.getBucketId(), list);
                sortedMap.put(item.getBucketId(), item.getSource());
            } else {
                mediaGroups.get(item.getBucketId()).add(item);
            }
        }

        // Collections.sort is stable, so buckets with equal names stay in the ascending id order
        // the TreeMap gave them.
        List<Map.Entry<Integer,String>> list = new ArrayList<Map.Entry<Integer,String>>(sortedMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<Integer,String>>() {
            public int compare(Map.Entry<Integer, String> a, Map.Entry<Integer, String> b) {
                // This compares an entry with a String, so it never matches and the else branch
                // always runs. The result is an ascending sort by folder name, for example
                // "Camera" before "Download", with a folder that has no name first.
                if (a.equals(b.getValue())) {
                    return (a.getKey()).compareTo(b.getKey());
                } else {
                    return StringUtils.compare(b.getValue(), a.getValue())*-1;
                }
            }
        });

        // The insertion order here becomes the iteration order of folderNames, which FolderAdapter
        // turns into its rows.
        for (Map.Entry<Integer,String> entry : list) {
            folderNames.put(entry.getKey(), entry.getValue());
        }

    }

    public ArrayList<ImageItem> getMediaItems(){
        return this.mediaItems;
    }

    public HashMap<Integer, ArrayList<ImageItem>> getMediaGroups() {
        return mediaGroups;
    }

    public LinkedHashMap<Integer, String> getFolderNames() {
        return folderNames;
    }

    /**
     * Clears the items, groups and folder names before the query, and assigns a new cursor without
     * closing the old one.
     */
    public void loadMedia()  {

        mediaItems.clear();
        mediaGroups.clear();
        folderNames.clear();

        // images, plus videos when includeVideos is set
        String[] projection = { MediaStore.Files.FileColumns._ID,  MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns
                .DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_TAKEN, MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, MediaStore.Files.FileColumns.ORIENTATION, MediaStore.Files.FileColumns.DURATION, MediaStore.Files
                .FileColumns.MEDIA_TYPE};

        // built but not used by the query
        String mimeType = MediaStore.Files.FileColumns.MIME_TYPE;
        StringBuffer mimeTypeBuff = new StringBuffer("");
        mimeTypeBuff.append("(").append(mimeType).append(" in (?, ?)) ");
        mimeTypeBuff.append(" and ").append(MediaStore.Files.FileColumns.DATE_TAKEN).append("!= ?");

        // The selection is media_type equal to the image type, with an OR clause for the video
        // type appended when includeVideos is set.
        StringBuilder condition = new StringBuilder();
        condition.append(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        if (includeVideos) {
            condition.append(" OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }

        // No selection arguments are passed, since the condition holds its values inline. A null
        // cursor or an empty result leaves all three collections empty after sortFolders.
        cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection,
                    condition.toString(),
                null,
                MediaStore.Files.FileColumns.DATE_TAKEN + " DESC");
        if (cursor != null  && cursor.moveToFirst()) {
            // Column indexes are looked up once, before the row loop.
            int mediaIdIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int dataIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int nameIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
            int takenDateIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN);
            int bucketIdIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID);
            int bucketNameIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);
            int orientationIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION);
            int durationIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.DURATION);
            int mediaTypeIdx = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

            do {
                String mediaId = cursor.getString(mediaIdIdx);
                String path = cursor.getString(dataIdx);
                String itemName = cursor.getString(nameIdx);
                long takenDate = cursor.getLong(takenDateIdx);
                int bucketId = cursor.getInt(bucketIdIdx);
                String bucketName = cursor.getString(bucketNameIdx);
                int orientation = cursor.getInt(orientationIdx);
                long duration = cursor.getLong(durationIdx);
                int mediaType = cursor.getInt(mediaTypeIdx);

                // Rows without a display name are skipped, so they appear in no group or folder.
                if(itemName != null) {
                    ImageItem mediaItem = new ImageItem();
                    // The id is read again as a long for the item.
                    mediaItem.setMediaId(cursor.getLong(mediaIdIdx));
                    mediaItem.setPath(path);
                    mediaItem.setDateTaken(takenDate);
                    mediaItem.setBucketId(bucketId);
                    // The bucket name goes into source.
                    mediaItem.setOrientation(orientation);
                    mediaItem.setSource(bucketName);
                    mediaItem.setDuration(duration);
                    mediaItem.setMediaType(mediaType);

                    mediaItems.add(mediaItem);
                }

            } while (cursor.moveToNext());
        }



        // Lastly SORT All Folders
        sortFolders();


    }

    /**
     * Nulls the field after closing, so a second call does nothing.
     */
    public void close() {
        if(cursor != null) {
            cursor.close();
            cursor = null;
        }
    }


}
