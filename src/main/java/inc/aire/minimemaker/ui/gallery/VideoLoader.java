/*
 * Loads only videos, from the MediaStore video table, and groups them by bucket the same way
 * MediaLoader does. It reuses the parent's collections and cursor field. loadMedia replaces the
 * parent's query with one on the video table and builds ImageItems with path, date, bucket,
 * duration and bucket name. It then calls this class's own sortFolders, which fills mediaGroups
 * and folderNames. close and the getters are inherited from MediaLoader.
 */
package inc.aire.minimemaker.ui.gallery;

import android.content.Context;
import android.provider.MediaStore;

import inc.aire.minimemaker.ui.gallery.image.ImageItem;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VideoLoader extends MediaLoader {

    /**
     * Uses the one-argument parent constructor, which leaves includeVideos false; this class's
     * query doesn't read that flag.
     */
    public VideoLoader(Context context){
        super(context);
    }

    /**
     * Private, so it is separate from MediaLoader's private method of the same name, and loadMedia
     * below calls this copy. Each bucket's name comes from its first item, which is its newest
     * because the cursor is ordered by DATE_TAKEN descending.
     */
    private void sortFolders() {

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

        List<Map.Entry<Integer,String>> list = new ArrayList<Map.Entry<Integer,String>>(sortedMap.entrySet());

        // Folders end up in ascending name order as given by StringUtils.compare, with a null name
        // first. For example, Camera sorts before Movies, and equal names keep ascending bucket id
        // because the sort is stable.
        Collections.sort(list, new Comparator<Map.Entry<Integer,String>>() {
            public int compare(Map.Entry<Integer, String> a, Map.Entry<Integer, String> b) {
                if (a.equals(b.getValue())) {
                    return (a.getKey()).compareTo(b.getKey());
                } else {
                    return StringUtils.compare(b.getValue(), a.getValue())*-1;
                }
            }
        });

        for (Map.Entry<Integer,String> entry : list) {
            folderNames.put(entry.getKey(), entry.getValue());
        }

    }


    /**
     * Replaces the parent's query entirely. The new cursor goes into the inherited field, which
     * close releases.
     */
    @Override
    public void loadMedia() {

        // Groups and folder names are cleared too, so calling this again lists each item once.
        mediaItems.clear();
        mediaGroups.clear();
        folderNames.clear();

        //VIDEOS
        String[] projection = { MediaStore.Video.Media._ID,  MediaStore.Video.Media.DATA, MediaStore.Video.Media
                .DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION};

        // built but not used by the query
        String mimeType = MediaStore.Video.Media.MIME_TYPE;
        StringBuffer mimeTypeBuff = new StringBuffer("");
        mimeTypeBuff.append("(").append(mimeType).append(" in (?, ?)) ");
        mimeTypeBuff.append(" and ").append(MediaStore.Video.Media.DATE_TAKEN).append("!= ?");

        // A null selection reads every row of the external video table, newest DATE_TAKEN first. A
        // null or empty cursor leaves the collections empty.
        cursor = context.getContentResolver().query(MediaStore.Video.Media
                .EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null  && cursor.moveToFirst()) {
            // Column indexes are read once, before looping over the rows.
            int mediaIdIdx = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int dataIdx = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int nameIdx = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
            int takenDateIdx = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int bucketIdIdx = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int bucketNameIdx = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int durationIdx = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);

            do {
                String mediaId = cursor.getString(mediaIdIdx);
                String path = cursor.getString(dataIdx);
                String itemName = cursor.getString(nameIdx);
                long takenDate = cursor.getLong(takenDateIdx);
                int bucketId = cursor.getInt(bucketIdIdx);
                String bucketName = cursor.getString(bucketNameIdx);
                long duration = cursor.getLong(durationIdx);

                // Videos without a display name are dropped and never reach a group or folder.
                if(itemName != null) {
                    ImageItem mediaItem = new ImageItem();
                    mediaItem.setMediaId(cursor.getLong(mediaIdIdx));
                    mediaItem.setPath(path);
                    mediaItem.setDateTaken(takenDate);
                    mediaItem.setBucketId(bucketId);
                    // Orientation and media type are left unset here.
                    mediaItem.setDuration(duration);
                    mediaItem.setSource(bucketName);

                    mediaItems.add(mediaItem);
                }

            } while (cursor.moveToNext());
        }



        // Lastly SORT All Folders
        sortFolders();

    }


}
