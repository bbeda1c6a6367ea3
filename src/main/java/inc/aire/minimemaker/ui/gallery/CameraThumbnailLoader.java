/*
 * Loads a thumbnail into an ImageView the same way as ThumbnailLoader.loadImage, but through a
 * CameraLoadTask. A cached bitmap is shown at once; otherwise the placeholder resource is shown
 * while the task runs, and the task sits in the inherited task list so cancelLoad can stop it.
 */
package inc.aire.minimemaker.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import inc.aire.minimemaker.ui.gallery.image.ImageItem;

public class CameraThumbnailLoader extends ThumbnailLoader {
	
	public CameraThumbnailLoader(Context context, int size) {
		
		super(context, size);
	}

	@Override
	public void loadImage(int index, String path, ImageItem thumbData, ImageView v, int defaultBitmap) {
		Bitmap bitmap = null;
		cancelLoad(v);
		
		bitmap = cache.getBitmap(path);
		if (bitmap != null) {
			v.setImageBitmap(bitmap);
		} else {
			v.setImageResource(defaultBitmap);
			CameraLoadTask task = new CameraLoadTask(v, context, cache, this);
			
			if ("Camera".equals(thumbData.getSource())) {
				task.setMediaData(thumbData.getMediaId(), thumbData.getOrientation());
			} else {
				task.setOrientation(thumbData.getOrientation());
			}
			synchronized (lock) {
					tasks.add(task);
			}
			
			task.execute(new String[] { path });
		}
	}

}
