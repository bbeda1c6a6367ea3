/*
 * Composes an edited document's items into one output file on a background thread: an animated GIF
 * when a minime item is present, a one-frame GIF from a single rendered PNG for other still edits,
 * or an MP4 when a movie item is present. start stores the editor layout and its top sticker
 * layer, then onPreExecute, on the main thread, writes a thumbnail and builds overlayBitmap from
 * the stickers plus, when logged out, a watermark. Every rendered frame and the ffmpeg video
 * overlay reuse that bitmap. doInBackground sorts items by type, rejects a movie mixed with
 * photo-type items, saves the document to the cache before work and again on success, and returns
 * any exception, which onPostExecute routes to the listener.
 */
package inc.aire.minimemaker.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.loader.LoadJNI;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.common.image.MagickHelper;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.db.data.DataCache;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.util.ImageUtils;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.widget.customview.StickerContainer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import magick.MagickException;
import magick.MagickImage;

/**
 * The background step returns null on success or the exception that stopped it, so failures reach
 * onPostExecute as a value instead of being thrown.
 */
public class MinimeMakeTask extends AsyncTask<Void, Void, Exception> {
	public static final String TAG = MinimeMakeTask.class.getSimpleName();
	private Context context;
	private MinimeData document;

	private EditorLayout layout;

	private StickerContainer stickerContainer;
	private ResultListener listener;

	private final String	gifExt		= ".gif";
	private final String	pngExt		= ".png";
	private final String	zipExt		= ".zip";
	private final String	mp4Ext		= ".mp4";

	private final int defaultFrameDelay	= 100;
	private float	scale		= 1.0f;
	/**
	 * Set by validateItemType while items are scanned and read afterwards to pick the output
	 * branch; hasPhotoItem and hasVideoItem are never both true.
	 */
	private boolean hasPhotoItem= false;
	private boolean hasVideoItem= false;
	private boolean hasOverlayItem = false;

	/**
	 * Path handed to onSuccess; it stays null when a write step returns false without throwing,
	 * and that still counts as success.
	 */
	private String resultPath;

	/**
	 * Document-size top layer built on the main thread in onPreExecute, drawn last on every frame
	 * and written out as the ffmpeg overlay.
	 */
	private Bitmap overlayBitmap;

	public MinimeMakeTask(Context context, MinimeData document) {
		this.context = context;
		this.document = document;
		this.scale = 640 / (float) document.getBaseWidth();
		Logger.debug(TAG, "MinimeMakeTask  640/" + document.getBaseWidth() + " = " + this.scale);
	}

	/**
	 * Draws back to front at document size: background through its stored matrix, the face item,
	 * the photo bitmap with its transform, then the shared overlay. Each layer is skipped when its
	 * argument or overlayBitmap is null. The passed bitmap is recycled by drawTransformedItem, and
	 * the full-size canvas by scaleBitmap when a new bitmap is made.
	 */
	private Bitmap renderFrame(Bitmap background, ItemData photoItem, ItemData bgItem, ItemData overlayItem) {
		Bitmap baseBitmap = Bitmap.createBitmap(document.getBaseWidth(),document.getBaseHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(baseBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);

		canvas.drawColor(Color.TRANSPARENT);

		if (bgItem != null)
		{
			drawMatrixItem(bgItem, canvas, paint);
		}

		if (overlayItem != null)
		{
			drawScaledItem(overlayItem, canvas, paint, overlayItem.Width, overlayItem.Height);
		}

		if (photoItem != null)
		{
			drawTransformedItem(photoItem, background, canvas, paint);
		}

		if (overlayBitmap != null)
		{
			canvas.drawBitmap(overlayBitmap, 0, 0, paint);
		}
		// Both sides are fixed, so a 1280x720 canvas, for example, is halved in each direction.
		baseBitmap = scaleBitmap(baseBitmap, 640, 360);

		return baseBitmap;
	}

	/**
	 * 애니메이션 프레임을 합성해 GIF 파일 생성
	 * @return 생성된 GIF 경로, 실패시 null
	 * @throws MagickException
	 * @throws IOException
	 */
	private String exportAnimation(Drawable animationRoot, String fileName, ItemData photoItem, ItemData bgItem, ItemData overlayItem) throws MagickException, IOException
	{
		MagickImage[] frames = null;
		String outPath 		= null;
		String root = DataPaths.getPath(context, DataPaths.DataPathType.PATH_TYPE_GIF);
		// Scratch folder named after the run's timestamp, holding numbered frame PNGs (0.png,
		// 1.png, ...) that are deleted once the GIF is written.
		String targetPath = DataPaths.getPath(context, DataPaths.DataPathType.PATH_TYPE_GIF_PNG) + fileName + "/";
		outPath = root + fileName + gifExt;

		File targetDir = new File(targetPath);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		if (animationRoot instanceof GifDrawable)
		{
			frames = framesFromGif((GifDrawable) animationRoot, targetPath, photoItem, bgItem, overlayItem);
		}
		else if (animationRoot instanceof AnimationDrawable)
		{
			frames = framesFromAnimation((AnimationDrawable) animationRoot, targetPath, photoItem, bgItem, overlayItem);
		}

		// A false result becomes a null path, which doInBackground stores as the result without
		// raising an error.
		if (MagickHelper.writeGif(frames, outPath) == false)
		{
			outPath = null;
		}

		// 변환후 삭제
		if (targetDir.exists()) {
			for (File frame : targetDir.listFiles()) {
				frame.delete();
			}
			targetDir.delete();
		}

		return outPath;
	}
	/***
	 * PNG 이미지 GIF로 압축
	 * @param fileName 확장자 없는 파일명
	 * @param pngPath 변환할 PNG 경로 (변환 후 삭제)
	 */
	private String toGifFile(String fileName, String pngPath) throws IOException, MagickException {
		String root = DataPaths.getPath(context, DataPaths.DataPathType.PATH_TYPE_GIF);

		String gifPath = root + fileName + gifExt;
		MagickImage[] frames = new MagickImage[1];
		// A single frame with delay 0.
		frames[0] = MagickHelper.loadFrame(pngPath, 0);

		boolean result = MagickHelper.writeGif(frames, gifPath);

		// The PNG is removed whether the write succeeded or not; an exception from loadFrame or
		// writeGif skips this deletion.
		File f = new File(pngPath);
		if (f.exists()) {
			f.delete();
		}

		if (!result) {
			gifPath = null;
		}
		return gifPath;
	}

	/**
	 * Reads views, so it runs from onPreExecute on the main thread. The result is a transparent
	 * document-size layer with the sticker view's drawing cache at the origin and, when logged
	 * out, a logo at bottom-right and a text bitmap at bottom-left, each inset by the margin.
	 */
	private void drawWatermark() {
		Bitmap baseBitmap = Bitmap.createBitmap(document.getBaseWidth(),document.getBaseHeight(),Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(baseBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);

		canvas.drawColor(Color.TRANSPARENT);

		if (stickerContainer != null) {
			FrameLayout stickerLayer = stickerContainer.getStickerView();
			if (stickerLayer != null)
			{
				stickerLayer.setDrawingCacheEnabled(true);
				stickerLayer.buildDrawingCache();
				Bitmap stickerBitmap = stickerLayer.getDrawingCache();
				canvas.save();
				canvas.drawBitmap(stickerBitmap, 0, 0, paint);
				canvas.restore();
				stickerLayer.destroyDrawingCache();
				stickerLayer.setDrawingCacheEnabled(false);

				// The pixels are already drawn onto the canvas, so the cache bitmap is no longer
				// needed.
				stickerBitmap.recycle();
			}
		}

		// 로그인하지 않은 경우 워터마크 삽입
		if (!CyworldLogin.isLoggedIn()){
			int watermarkWidth 		= context.getResources().getDimensionPixelSize(R.dimen.watermark_width);
			int watermarkHeight 	= context.getResources().getDimensionPixelSize(R.dimen.watermark_height);
			int watermarkTextSize 	= context.getResources().getDimensionPixelSize(R.dimen.watermark_text_size);
			int watermarkMargin 	= context.getResources().getDimensionPixelSize(R.dimen.watermark_margin);

			// IMPORTANT: Android M 이상 에서만 getColor() 함수 사용해야 deprecated.
			int watermarkTextColor	= (Build.VERSION.SDK_INT >= 23)?context.getColor(R.color.watermark_text_color):context.getResources().getColor(R.color.watermark_text_color);

			Bitmap watermarkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_wateraire);
			Bitmap watermarkTextBitmap = ImageUtils.createTextBitmap(context.getString(R.string.str_preview_need_login), watermarkTextSize, watermarkTextColor, watermarkHeight);
			// scaleBitmap recycles the decoded resource when the size changes.
			watermarkBitmap = scaleBitmap(watermarkBitmap, watermarkWidth, watermarkHeight);

			canvas.save();
			// With a 640x360 canvas, a 100x40 logo and a margin of 8, the logo's top-left lands at
			// (640-108, 360-48) = (532, 312).
			canvas.drawBitmap(watermarkBitmap, canvas.getWidth() - (watermarkBitmap.getWidth() + watermarkMargin), canvas.getHeight() - (watermarkBitmap.getHeight() + watermarkMargin), paint);
			canvas.drawBitmap(watermarkTextBitmap, watermarkMargin, canvas.getHeight() - (watermarkMargin + watermarkTextBitmap.getHeight()), paint);
			canvas.restore();

			watermarkBitmap.recycle();
			watermarkTextBitmap.recycle();
		}

		overlayBitmap = baseBitmap;
	}

	/**
	 * Throws IllegalArgumentException as soon as a movie and a minime, background or face item
	 * both appear, in either order. A movie also sets hasOverlayItem. Types 3 and 4 change
	 * nothing, 5 and 7 set only hasOverlayItem, and any other value is ignored.
	 */
	private void validateItemType(int itemType) {
		if (itemType == ItemData.MINIME || itemType == ItemData.BACKGROUND || itemType == ItemData.FACE) {
			if (hasVideoItem) {
				throw new IllegalArgumentException("동영상과 사진/미니미/얼굴은 같이 편집 할 수 없다.");
			}
			hasPhotoItem = true;
		} else if (itemType == ItemData.MOVIE) {
			if (hasPhotoItem) {
				throw new IllegalArgumentException("사진/미니미/얼굴과 동영상은 같이 편집 할 수 없다.");
			}
			hasVideoItem = true;
			hasOverlayItem = true;
		} else if (itemType == 3 || itemType == 4) {
			// 플래그 변경 없음
		} else if (itemType == 5) {
			hasOverlayItem = true;
		} else if (itemType == 7) {
			hasOverlayItem = true;
		}
	}

	/**
	 * Scales by SCALE, rotates by ROTATION degrees about the center of the unscaled Width x
	 * Height, then offsets by (X, Y). The passed bitmap is recycled afterwards, so callers must
	 * not reuse it.
	 */
	private void drawTransformedItem(ItemData item, Bitmap itemBitmap, Canvas canvas, Paint paint) {
		canvas.save();

		float x = item.X;
		float y = item.Y;
		float sc = item.SCALE;
		float w = item.Width;
		float h = item.Height;

		Matrix matrix = new Matrix();
		matrix.postScale(sc, sc);
		matrix.postRotate(item.ROTATION, w * 0.5f, h * 0.5f);

		canvas.translate(x, y);
		canvas.drawBitmap(itemBitmap, matrix, paint);
		canvas.restore();
		if (itemBitmap != null) {
			itemBitmap.recycle();
		}
	}

	private void drawMatrixItem(ItemData item, Canvas canvas, Paint paint) {
		Matrix matrix = new Matrix();
		// Matrix.setValues takes the nine values of a 3x3 matrix, so MatrixValues must hold at
		// least nine floats.
		matrix.setValues(item.MatrixValues);
		canvas.drawBitmap(ImageUtils.loadBitmap(context, item.PATH), matrix, paint);
	}

	/**
	 * Loads the item at w x h and rotates it about that size's center before offsetting by (X, Y);
	 * unlike drawTransformedItem there is no extra scale step.
	 */
	private void drawScaledItem(ItemData item, Canvas canvas, Paint paint, int w, int h) {
		Bitmap itemBitmap = ImageUtils.loadScaledBitmap(context, item.PATH, w, h);

		canvas.save();

		float x = item.X;
		float y = item.Y;

		Matrix matrix = new Matrix();
		matrix.postRotate(item.ROTATION, w * 0.5f, h * 0.5f);

		canvas.translate(x, y);
		canvas.drawBitmap(itemBitmap, matrix, paint);
		canvas.restore();
		if (itemBitmap != null) {
			itemBitmap.recycle();
		}
	}

	/**
	 * 동영상 위에 스티커/워터마크 레이어를 합성해 MP4 파일 생성 (ffmpeg)
	 */
	private void handleVideoOnly(ItemData videoItem, String fileName) throws CommandValidationException {
		String overlayPath = DataPaths.getPath(context, DataPaths.DataPathType.PATH_TYPE_DATA) + fileName + pngExt;
		String videoPath = DataPaths.getPath(context, DataPaths.DataPathType.PATH_TYPE_VIDEO) + fileName + mp4Ext;

		// If the overlay PNG cannot be written, ffmpeg is not run and resultPath stays null.
		if (ImageUtils.compressBitmapToFile(overlayBitmap, overlayPath)) {
			// Both streams are scaled to 640x360 so the document-size overlay covers the whole
			// video frame; -y lets ffmpeg overwrite an existing output file.
			String[] command = {"ffmpeg", "-y", "-i", ImageUtils.getUriPath(Uri.parse(videoItem.PATH)), "-i", overlayPath,
					"-filter_complex", "[0:v]scale=640:360[v];[1:v]scale=640:360[o];[v][o]overlay", videoPath};
			new LoadJNI().run(command, DataPaths.getFilesRoot(context) + "/", context);
			// The temporary overlay PNG is deleted once run returns.
			new File(overlayPath).delete();

			document.setResultFile(videoPath);
			resultPath = videoPath;
		}
	}


	/**
	 * Each frame goes through renderFrame, is written to targetPath/<i>.png and loaded back with
	 * its duration divided by 10, so 100 ms becomes a delay of 10. A frame whose PNG write fails
	 * stays null in the array.
	 */
	private MagickImage[] framesFromAnimation(AnimationDrawable animationRoot, String targetPath, ItemData photoItem, ItemData bgItem, ItemData overlayItem) throws MagickException {
		int count = animationRoot.getNumberOfFrames();
		MagickImage[] frames =  new MagickImage[count];
		for (int i = 0; i < count; i++)
		{
			Drawable drawable = animationRoot.getFrame(i);
			MagickImage frame = null;

			// Each frame must be a BitmapDrawable, otherwise the cast throws ClassCastException.
			Bitmap baseBitmap =  ((BitmapDrawable)drawable).getBitmap();

			baseBitmap = renderFrame(baseBitmap, photoItem, bgItem, overlayItem);

			String pngPath = targetPath + i + pngExt;

			if (ImageUtils.compressBitmapToFile(baseBitmap, pngPath))
			{
				frame = MagickHelper.loadFrame(pngPath, animationRoot.getDuration(i) / 10);
			}

			frames[i] = frame;
		}

		return frames;
	}

	/**
	 * Decodes frames in order with Glide's decoder, scales each to the photo item's size before
	 * rendering, and converts the delay the same way, with integer division, so 75 ms becomes 7.
	 */
	private MagickImage[] framesFromGif(GifDrawable gifDrawable, String targetPath, ItemData photoItem, ItemData bgItem, ItemData overlayItem) throws MagickException {
		GifDecoder decoder = gifDrawable.getDecoder();
		int count = gifDrawable.getFrameCount();
		MagickImage[] frames = new MagickImage[count];

		for (int i = 0; i < count; i++)
		{
			// advance must come before getNextFrame so the decoder moves to frame i before it is
			// decoded.
			decoder.advance();

			Bitmap gifBitmap = scaleBitmap(decoder.getNextFrame(), photoItem.Width, photoItem.Height);
			Bitmap baseBitmap = renderFrame(gifBitmap, photoItem, bgItem, overlayItem);

			String pngPath = targetPath + i + pngExt;

			if (ImageUtils.compressBitmapToFile(baseBitmap, pngPath))
			{
				frames[i] = MagickHelper.loadFrame(pngPath, decoder.getDelay(i) / 10);

				Logger.debug("####","PNG"+ "[" + i +"]" +  pngPath + "  " + gifBitmap.getWidth() + "/" + gifBitmap.getHeight() + "  " + decoder.getDelay(i));

			}
		}

		return frames;
	}

	/**
	 * Called from the finally block of doInBackground, so it runs after every outcome.
	 */
	private void releaseEditorView() {
		if (stickerContainer != null) {
			stickerContainer.destroyDrawingCache();
			stickerContainer.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * 지정 크기로 스케일한 비트맵 반환. 새 비트맵이 만들어지면 원본은 recycle 된다.
	 * @param source
	 * @param dstWidth
	 * @param dstHeight
	 * @return
	 */
	public Bitmap scaleBitmap(Bitmap source, int dstWidth, int dstHeight)
	{
		Bitmap outBitmap = Bitmap.createScaledBitmap(source, dstWidth, dstHeight, true);
		// createScaledBitmap may return the source itself when the size already matches, and the
		// source is then kept.
		if (source != outBitmap)
		{
			source.recycle();
		}
		return outBitmap;
	}

	@Override
	protected Exception doInBackground(Void... params) {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		// An empty document is returned as a NullPointerException rather than thrown, so
		// onPostExecute calls onFailure.
		if (document == null ||
				document.getItemDataList() == null ||
						document.getItemDataList().length == 0){
			Logger.debug(TAG, " ItemDataList null..." );
			return new NullPointerException("ItemDataList null..." );
		}

		System.gc();
		int count = document.getItemDataList().length;

		ItemData bgItem = null;
		ItemData photoItem = null;
		ItemData overlayItem = null;
		ItemData videoItem = null;
		List<ItemData> tiIconItems = null;

		String pngPath 	= DataPaths.getPath(context, DataPaths.DataPathType.PATH_TYPE_GIF);
		String dataPath = DataPaths.getPath(context, DataPaths.DataPathType.PATH_TYPE_DATA);
		// One timestamp names every output of this run: the frame folder, the PNG, and the GIF or
		// MP4.
		String timestamp = org.apache.commons.lang3.time.DateFormatUtils.format(System.currentTimeMillis(),"yyyyMMddHHmmss");

		// Thumbnail update to DB
		DataCache.getInstance(context).save(document);

		try {

			// Later items of a type replace earlier ones, except types 3 and 4, which are
			// collected in a list. A forbidden mix makes validateItemType throw here, ending in
			// the catch.
			for (int index = 0; index < count; index++) {
				ItemData item = document.getItemDataList()[index];
				Logger.debug(TAG, "ItemDataList["+index+"]" + item.TYPE + "/ " + item.toString() );
				validateItemType(item.TYPE);

				if (item.TYPE == ItemData.MINIME) {
					photoItem = item;
				} else
				if (item.TYPE == ItemData.BACKGROUND) {
					bgItem = item;
				} else
				if (item.TYPE == ItemData.FACE) {
					overlayItem = item;
				} else
				if (item.TYPE == 3) {
					if (tiIconItems == null) {
						tiIconItems = new ArrayList<>();
					}
					tiIconItems.add(item);
				} else
				if (item.TYPE == 4) {
					if (tiIconItems == null) {
						tiIconItems = new ArrayList<>();
					}
					tiIconItems.add(item);
				} else
				if (item.TYPE == ItemData.MOVIE) {
					videoItem = item;
				} else
				if (item.TYPE == 8) {
					document.setLink(item.PATH);
				}
			}


			if(hasPhotoItem) {
				// A minime item gives an animated GIF; a background or face item without one gives
				// a single rendered frame.
				if (photoItem != null) {
					Drawable drawable = null;

					// 타겟 디렉토리 없으면 생성
					File targetDir = new File(pngPath);
					if (!targetDir.exists()) {
						targetDir.mkdirs();
					}

					document.setMinimeType(1);

					InputStream inputStream;

					TypedValue value = new TypedValue();
					// Asset paths are opened through AssetManager. Any other path must parse as a
					// resource id, or NumberFormatException ends the run through the catch.
					if (photoItem.PATH.startsWith("file:///android_asset/")) {
						inputStream = context.getAssets().open(photoItem.PATH.replaceAll("file:///android_asset/", ""));
					} else {
						int resId = Integer.parseInt(photoItem.PATH);
						inputStream = context.getResources().openRawResource(resId, value);
					}

					try {
						// Paths containing .gif are decoded by Glide at the item size and the
						// opened stream is not read; other paths are read as APNG.
						if (photoItem.PATH.contains(gifExt)) {
							drawable = GlideImageLoader.getInstance(context).loadGif(photoItem.PATH, context, photoItem.Width, photoItem.Height);
						} else {
							drawable = net.ellerton.japng.android.api.PngAndroid.readDrawable(context, inputStream);
						}
					} catch (net.ellerton.japng.error.PngException e) {
						e.printStackTrace();
					}
					// An animation that cannot be decoded fails the run instead of giving no file.
					if (drawable == null) {
						throw new IOException("cannot decode " + photoItem.PATH);
					}

					String minimePath = exportAnimation(drawable, timestamp, photoItem, bgItem, overlayItem);

					document.setResultFile(minimePath);
					resultPath = minimePath;

				} else {
					// 0 marks a still result here and in the overlay-only branch; 1 is set for
					// animation and 2 for video.
					document.setMinimeType(0);

					Bitmap baseBitmap = renderFrame(null, photoItem, bgItem, overlayItem);

					// When a type 5 or 7 item set hasOverlayItem, no file is written and
					// resultPath stays null.
					if (!hasOverlayItem) {
						pngPath = dataPath + timestamp + pngExt;   // PNG 파일 저장

						Logger.debug("####","PNG"+ "[]" +  pngPath + "  " + baseBitmap.getWidth() + "/" + baseBitmap.getHeight());

						if (ImageUtils.compressBitmapToFile(baseBitmap, pngPath)) {
							resultPath = toGifFile(timestamp, pngPath);
							document.setResultFile(resultPath);
						}
					}
					if (baseBitmap != null) {
						baseBitmap.recycle();
					}
				}

			}
			else  if(hasVideoItem) {
				document.setMinimeType(2);
				handleVideoOnly(videoItem, timestamp);
			}
			else {
				// With no photo-type or movie item, a face item or a type 3 or 4 item must still
				// be present.
				if (overlayItem == null && (tiIconItems == null || tiIconItems.size() <= 0)) {
					throw new IllegalArgumentException("사진/미니미/얼굴 또는 동영상은 필수 요소 이다.");
				}
				document.setMinimeType(0);
				// Only the face item and the shared overlay are drawn here.
				Bitmap baseBitmap = renderFrame(null, null, null, overlayItem);

				pngPath = dataPath + timestamp + pngExt;   // PNG 파일 저장
				Logger.debug("####","PNG"+ "[]" +  pngPath + "  " + baseBitmap.getWidth() + "/" + baseBitmap.getHeight());

				if (ImageUtils.compressBitmapToFile(baseBitmap, pngPath)) {

					resultPath = toGifFile(timestamp, pngPath);
					document.setResultFile(resultPath);
				}
				if (baseBitmap != null) {
					baseBitmap.recycle();
				}
			}


		} catch (Exception ex) {
			// Any failure, validation included, is returned for onFailure, and the second cache
			// save is skipped.
			ex.printStackTrace();
			return ex;
		} finally {
			releaseEditorView();
		}

		// Saved again so the result file, minime type and link set during this run are stored.
		DataCache.getInstance(context).save(document);

		return null;
	}

	/**
	 * AsyncTask.execute must be called on the main thread. The layout is read again in
	 * onPreExecute. Without top layers, stickerContainer stays null and no stickers are drawn.
	 */
	public void start(EditorLayout layout) {
		this.layout = layout;
		if (this.layout.getAllTopLayerCount() > 0) {
			stickerContainer = this.layout.getTopLayer();
		}

		execute();
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		if (this.listener != null) {
			if (exception == null){
				this.listener.onSuccess(resultPath, document.getPngZip());
			} else {
				listener.onFailure(exception);
			}

		}
	}

	/**
	 * The views are drawn here, on the main thread that draws them too, and not in the background.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Separate from the timestamp in doInBackground; it names only the thumbnail.
		String timestamp = org.apache.commons.lang3.time.DateFormatUtils.format(System.currentTimeMillis(),"yyyyMMddHHmmss");
		// The previous thumbnail path is passed along with the layout, and the returned path
		// replaces it on the document.
		String thumbnailPath = ImageUtils.makeThumbnail(layout, timestamp, DataPaths.getPath(context, DataPaths.DataPathType.PATH_TYPE_DATA), document.getThumbnail());
		document.setThumbnail(thumbnailPath);

		// 출력시 최상단 스티커
		drawWatermark();
	}

	/**
	 * Both callbacks are made from onPostExecute on the main thread.
	 */
	interface ResultListener {
		void onSuccess(String outputFile, String outputPng);
		void onFailure(Exception e);
	}
}
