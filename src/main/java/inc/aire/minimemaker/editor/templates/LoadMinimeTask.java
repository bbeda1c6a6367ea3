/*
 * Reads a template JSON asset on a background thread, parses it into MinimeData and rescales it to
 * the device's screen width, then gives the result to the listener on the UI thread.
 * doInBackground delegates to loadTemplate and onPostExecute delegates to notifyListener, so
 * subclasses can override either step. A null result means the parse produced nothing or some step
 * threw.
 */
package inc.aire.minimemaker.editor.templates;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.util.GsonHelper;

import java.io.InputStreamReader;

public class LoadMinimeTask extends AsyncTask<Void, Integer, MinimeData> {

	public interface OnTemplateLoadedListener {

		void onTemplateLoaded(MinimeData data);

	}

	private Context context;
	private OnTemplateLoadedListener listener;
	private String assetPath;

	public LoadMinimeTask(Context ctx, String assetsPath, OnTemplateLoadedListener listener) {
		this.context = ctx;
		this.assetPath = assetsPath;
		this.listener = listener;
	}

	public Context getContext() {
		return context;
	}

	@Override
	protected MinimeData doInBackground(Void... params) {
		return loadTemplate(params);
	}

	@Override
	protected void onPostExecute(MinimeData result) {
		notifyListener(result);
	}

	/**
	 * The scale factor is screen width over template width: a 720-wide template on a 1080-pixel
	 * screen gives 1.5, so an item at X 100 with SCALE 1.0 becomes X 150, SCALE 1.5. The height
	 * becomes 1080 * 0.5625 = 607.5, truncated to 607.
	 */
	protected MinimeData loadTemplate(Void... params) {
		AssetManager am = getContext().getResources().getAssets();
		MinimeData data = null;

		try {

			// Open the minime script from the assets folder
			InputStreamReader istream = new InputStreamReader(am.open(assetPath));

			// And create a minimeData obj from it
			data = GsonHelper.getInstance().fromReader(istream, MinimeData.class);

			// Use the screen width as the base width
			int base_width = getContext().getResources().getDisplayMetrics().widthPixels;

			// Base height at a 16:9 ratio
			int base_height = (int) (base_width * 0.5625f);

			if (data != null) {
				// First scalar the base size
				float scalar = (float) base_width / data.getBaseWidth();
				data.setBaseWidth(base_width);
				data.setBaseHeight(base_height);			

				// Then scalar the items settings
				for (ItemData itemData : data.getItemDataList()) {
					itemData.X *= scalar;
					itemData.Y *= scalar;
					itemData.SCALE *= scalar;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, even one thrown midway through scaling the items, discards the partly
			// scaled data.
			data = null;
		}

		return data;
	}

	protected void notifyListener(MinimeData data) {
		// Runs the base onPostExecute first, then informs the listener only if one was given.
		super.onPostExecute(data);
		if (listener != null)
			listener.onTemplateLoaded(data);
	}
}
