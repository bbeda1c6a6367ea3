/*
 * Draws one calendar cell. For days in the bound month it draws the thumbnail bitmap across the
 * upper 60% of the cell, or the blank bitmap until one arrives. It then draws the image count in
 * white near the middle and the day number in grey near the bottom. bind must be called before the
 * first draw, as drawing reads month and day. Touch events only toggle a pressed flag and redraw,
 * leaving click handling to the framework.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import inc.aire.minimemaker.ui.gallery.image.ImageItem;

public class DayView extends View implements View.OnTouchListener {
	private static final CalendarDay defaultDay = new CalendarDay(); 
	private static int todayColor = Color.rgb(215,235,245);
	private static int textColor = 0xffffffff;
	private static int emptyColor = Color.rgb(230, 230, 230);
	private static int highlightColor = Color.rgb(255,255,153);
	private static int pressColor = Color.rgb(145,210,234); 
	private static int normalColor= Color.rgb(231,231,231);
	private static int borderColor = Color.rgb(194,194,194);
    private static int selectedColor = pressColor;
	private static int countColor = 0xffbebebe;
	private static int disabledColor = Color.rgb(155, 155, 155);
	/**
	 * Computed once by the first DayView's init from its display density, then shared by all
	 * instances; 0 means not yet set.
	 */
	private static float defaultTextSize = 0;
	private static float defaultPadding = 0;
	private int width, height;
	private CalendarMonth month;
	private CalendarDay day;
    private final Paint paint = new Paint();
	private boolean weekend;
	private boolean selected = false;
	boolean pressed = false;
	Bitmap bitmap;
	Bitmap blankBitmap;
	int imageCount = 0;
    ImageItem imageItem;
    ThumbnailLoader.LoaderTask loaderTask = null;
	
	public DayView(Context context) {
		super(context);
		
		this.init();
	}
	
    private float dpToPx(int dp) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
    
    
	private void init() {
		if (defaultTextSize == 0) {
			defaultTextSize = dpToPx(15);
		}
		if (defaultPadding == 0) {
			defaultPadding = dpToPx(5);
		}
		this.setOnTouchListener(this);
	}
	
	private void drawBackground(Canvas canvas) {
		float leftInset = dpToPx(3);
		float rightInset = dpToPx(3);
		// With height 215 at density 2.0, the image ends at y 129, starts at x 6 and ends at width
		// minus 12, so at 142 for width 154. The source bitmap is stretched to that rectangle
		// without keeping its aspect ratio.
		float imageBottom = height - (height * 0.40f);
		float imageRight = width - leftInset - rightInset;

		// Draw over the background
		if (!isOutsideMonth()) {
			if (bitmap != null) {
				Rect rectSrc = new Rect(0,
						0,
						bitmap.getWidth(),
						bitmap.getHeight());

				Rect rectDest = new Rect((int) leftInset,
						0,
						(int) imageRight,
						(int) imageBottom);

				canvas.drawBitmap(bitmap, rectSrc, rectDest, null);
			} else if(blankBitmap != null) {
				Rect rectSrc = new Rect(0,
				0,
				blankBitmap.getWidth(),
				blankBitmap.getHeight());
				
				Rect rectDest = new Rect((int) leftInset,
				0,
				(int) imageRight,
				(int) imageBottom);
				
				canvas.drawBitmap(blankBitmap, rectSrc, rectDest, null);
			}
		}
		
		// The count is drawn even for days outside the month.
		drawImageCount(canvas);
	}
	
	private void drawImageCount(Canvas canvas) {
		if (imageCount != 0) {
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(dpToPx(15));

			String dayNumber = String.valueOf(day.getDayOfMonth());
			Rect textRect = new Rect();
			paint.getTextBounds(dayNumber, 0, dayNumber.length(), textRect);

			int dayX = (width / 2) - textRect.left;
			// The baseline is half the height less half of 15 dp, for example 107 - 15 = 92 px for
			// height 215 at density 2.0. The horizontal offset comes from the day number's text
			// bounds.
			int dayY = (height / 2) - (((int) dpToPx(15)) / 2);

			canvas.drawText("" + imageCount, dayX, dayY, paint);
		}
	}

	private boolean isOutsideMonth() {
		
		return !this.month.isSameMonth(this.day);
	}
	
	private void drawDayNumber(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		
		if (!isOutsideMonth()) {
			paint.setColor(countColor);
			
			int textSize = (int)dpToPx(12);
			int bottomPadding = (int)dpToPx(7);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(textSize);

			String dayNumber = String.valueOf(day.getDayOfMonth());
			Rect textRect = new Rect();
			paint.getTextBounds(dayNumber, 0, dayNumber.length(), textRect);
			// The baseline sits two bottom paddings above the bottom, for example 215 - 28 = 187
			// px at density 2.0.
			canvas.drawText(dayNumber, width / 2 - textRect.left, height - (bottomPadding + bottomPadding), paint);
		}
	}

	private void drawOverlay(Canvas canvas) {
	}
	
	public void bind(CalendarMonth pMonth, CalendarDay pDay) {
		this.month = pMonth;
		this.day = pDay;
		weekend = pDay.isWeekend();
	}
	
	public CalendarDay getDay() { return day; };
    public int getImageCount() { return imageCount; };
    public ThumbnailLoader.LoaderTask getLoaderTask() { return loaderTask; };
    
    @Override
    protected void onDraw(Canvas canvas) {
    	drawBackground(canvas);
    	drawDayNumber(canvas);
        drawOverlay(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached because onDraw and its helpers read width and height instead of querying the
        // view.
        width = getWidth();
        height = getHeight();
    }
    
    public boolean onTouch(View v, MotionEvent event) {
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
				pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
				pressed = false;
			invalidate();
			break;
		default:
			return false;
		}
    	
    	// Returning false while the view is clickable lets View's own handling still produce
    	// clicks and long clicks; CalendarView makes the view clickable by setting listeners.
    	// Otherwise the touch is consumed here.
    	if (this.isClickable() || this.isLongClickable()) {
    		return false;
    	}
    	
    	return true;
	}

	/**
	 * A null bitmap makes drawBackground fall back to the blank bitmap.
	 */
	public void setBitmap(Bitmap b) {
		bitmap = b;
		this.invalidate();
	}
	
	public void setBlankBitmap(Bitmap b) {
		blankBitmap = b;
		this.invalidate();
	}

	public void setCount(int value) {
		// No invalidate here; CalendarView's observer invalidates reused cells after getView.
		this.imageCount = value;
	}

	public void setImageItem(ImageItem value) {
		this.imageItem = value;
	}
	
	public void setLoaderTask(ThumbnailLoader.LoaderTask value) {
		this.loaderTask = value;
	}
    
    @Override
    public void setSelected(boolean selected) {
    	this.selected = selected;
    	this.invalidate();
    }
}
