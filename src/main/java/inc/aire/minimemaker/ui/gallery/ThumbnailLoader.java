package inc.aire.minimemaker.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import inc.aire.minimemaker.ui.gallery.calendar.DayView;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;

import java.util.ArrayList;

/**
 * Starts background thumbnail loads and keeps the in-flight tasks so a recycled view can drop its
 * stale load; all access to tasks goes through lock.
 */
public class ThumbnailLoader implements ImageLoadTask.TaskListener {
	ArrayList<ImageLoadTask> tasks;
	Context context;
	protected BitmapCache cache;
	Object lock = new Object();
	
	public ThumbnailLoader(Context context, int size) {
		this.context = context;
		cache = new BitmapCache(size);
		tasks = new ArrayList<ImageLoadTask>();
	}
	
	private void removeTask(ImageLoadTask task) {
		synchronized(lock) {
			tasks.remove(task);
		}
	}
	
	public void loadImage(int index, String path, ImageItem thumbData, ImageView v, int defaultBitmap) {
		Bitmap bitmap = null;
		// A recycled ImageView may still own a running task for an earlier path; cancelling it
		// first keeps the late result from overwriting this image.
		cancelLoad(v);
		
		bitmap = cache.getBitmap(path);
		if (bitmap != null) {
			v.setImageBitmap(bitmap);
		} else {
			// The placeholder shows until the task finishes, so a recycled view never briefly
			// shows its previous picture.
			v.setImageResource(defaultBitmap);
			ImageLoadTask task = new ImageLoadTask(v, context, cache, this);
			
			// Camera items load by media id and orientation; any other source loads by orientation only.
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
	
	/**
	 * Unlike loadImage, nothing is cancelled here: CalendarAdapter.getView cancels a reused
	 * DayView's earlier task whenever it rebinds the view, with or without a new image.
	 */
	public void loadDayImage(int index, String path, ImageItem thumbData, DayView dv) {
		Bitmap bitmap = null;
		
		bitmap = cache.getBitmap(path);
		if (bitmap != null) {
			dv.setBitmap(bitmap);
		} else {
			ImageLoadTask task = new ImageLoadTask(dv, context, cache, this);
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

	/**
	 * Removes only the first task bound to v; that is enough because loadImage and
	 * CalendarAdapter.getView cancel before each add, keeping at most one task per view.
	 */
	public void cancelLoad(View v) {
		synchronized (lock) {
			int s = tasks.size();
			for (int i = 0; i < s; i++) {
				if (tasks.get(i).getImageView() == v || tasks.get(i).getDayView() == v) {
					tasks.get(i).detach();
					tasks.get(i).cancel(true);
					tasks.remove(i);
					return;
				}
			}
		}
	}
	
	@Override
	public void onTaskComplete(ImageLoadTask t) {
		removeTask(t);
	}
}
