/*
 * Shows a month as a row of weekday labels above a grid of DayView cells, all driven by a
 * CalendarAdapter. setAdapter registers a DataObserver, and each notifyDataSetChanged makes it
 * pull cells from the adapter's getView into DayGrid, reusing existing children. DayGrid makes
 * each cell one seventh of the width and 1.4 times as tall, and places cells row by row. Clicks
 * and long clicks on cells come back here and reach the listeners with the cell's day and image
 * count.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	private CalendarAdapter adapter;
	private DataSetObserver observer;	
	private WeekdayHeader header;
	private DayGrid grid;
	/**
	 * ARGB colours: sundayColor marks header column 0, and dayColor marks the other columns.
	 */
	private int dayColor = 0xff888888;
	private int sundayColor = 0xfffc7507;
	private OnDayLongClickListener dayLongClickListener;
	private OnDayClickListener dayClickListener;
	
	public CalendarView(Context context) { 
		super(context);
		initViews();
	}
	
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		header = new WeekdayHeader(getContext());
		grid = new DayGrid(getContext());
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

    public CalendarAdapter getAdapter() {
    	return adapter;
    }
            
	/**
	 * Only DayView children get this view as their listener, in DataObserver.onChanged.
	 */
	public void onClick(View v) {
		if ((dayClickListener != null) && (v instanceof DayView)) {
			dayClickListener.onDayClick(v, ((DayView) v).getDay(), ((DayView) v).getImageCount());
		} 
	}

	/**
	 * Returning false leaves the long click unconsumed, so the framework may still deliver a
	 * click.
	 */
	public boolean onLongClick(View v) {
		if ((dayLongClickListener != null) && (v instanceof DayView)) {
			return dayLongClickListener.onDayLongClick(v, ((DayView) v).getDay(), ((DayView) v).getImageCount());
		} 
		
		return false;
	}
	
	/**
	 * The old observer is unregistered so the old adapter no longer drives the grid; a null
	 * adapter only unregisters it and keeps the field. notifyDataSetChanged fills the grid at once
	 * through onChanged.
	 */
	public void setAdapter(CalendarAdapter adapter) {
        if ((this.adapter != null) && (observer != null)) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        
        if (adapter != null) {
            this.adapter = adapter;
            observer = new DataObserver();
            this.adapter.registerDataSetObserver(observer);
            this.adapter.notifyDataSetChanged();
        } 
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
    	this.dayClickListener = listener;
    }
    
	public void setOnDayLongClickListener(OnDayLongClickListener listener) {
		this.dayLongClickListener = listener;
	}
	
	class WeekdayHeader extends View {
		private int headerWidth, headerHeight;
		private int cellWidth;
		private final Paint paint = new Paint();
		private int titleColor = 0xff272a32;
		/**
		 * dayColor is already set here, since CalendarView's field initializers run before
		 * initViews creates this header.
		 */
		private int labelColor = dayColor;
		private float textSize = dpToPx(13);		
		private float topPadding = dpToPx(3);
		private float bottomPadding = dpToPx(3);
		private float labelGap = dpToPx(3);
		
		public WeekdayHeader(Context context) {
			super(context);
		}
		
        /**
         * For example, 13 dp at density 2.0 gives 26 px.
         */
        private float dpToPx(int dp) {
            Resources r = getResources();
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        }
		
		private void drawBackground(Canvas canvas) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.TRANSPARENT);
			canvas.drawRect(0, 0, headerWidth, headerHeight, paint);
		}
	
		private void drawLabels(Canvas canvas) {
			if (adapter != null) {
				paint.setColor(labelColor);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setTextSize(textSize);
				
				int c = adapter.getColumnCount();
				for(int i = 0; i < c; i++) {
					if (i == 0) {
						paint.setColor(sundayColor);
					} else {
						paint.setColor(dayColor);
					}
					String dayName = adapter.getWeekdayName(i);
					Rect textRect = new Rect();
					paint.getTextBounds(dayName, 0, dayName.length(), textRect);
					
					// textRect.top is the glyph top relative to the baseline, usually negative, so
					// a baseline of 7 - top puts the text top 7 pixels below the header. Adding
					// cellWidth * i shifts the label into column i.
					int dayX = (cellWidth / 2) - textRect.left;
					int dayY = 7 - textRect.top;
					canvas.drawText(dayName, dayX + (cellWidth * i), dayY, paint);	
				}
			}
		}
		
		/**
		 * Column width uses integer division, so 1080 px over 7 columns gives 154 px and leaves 2
		 * px unused on the right.
		 */
		@Override
		public void layout(int left, int top, int right, int bottom) {
			super.layout(left, top, right, bottom);
			if (adapter != null) {
				headerWidth = getWidth();
				headerHeight = getHeight();
				cellWidth = headerWidth / adapter.getColumnCount();
			}
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			drawBackground(canvas);
			drawLabels(canvas);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height is the text size plus top and bottom padding, 19 dp in total; width takes
			// whatever the parent offers.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int)(textSize + topPadding + bottomPadding));
		}
	}
	
	class DayGrid extends ViewGroup {
		
		public DayGrid(Context c) {
			super(c);
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			if(adapter != null) {
				int columnCount = adapter.getColumnCount();
				int itemCount = getChildCount();
				
				int row = 0;
				int column = 0;

				// Children go in row-major order; with 7 columns, child 8 sits at row 1, column 1.
				// Each cell uses its measured size, and positions start at this grid's own origin.
				for (int i = 0; i < itemCount; i++) {
					final View child = getChildAt(i);
					child.setVisibility(VISIBLE);

					int left, top;
					left = child.getMeasuredWidth() * column;
					top = child.getMeasuredHeight() * row;
					child.layout(left, top, (column + 1) * child.getMeasuredWidth(), (row + 1) * child.getMeasuredHeight());			

					column++;
					if (column == columnCount) {
						column = 0;
						row++;
					}
				}
			}
		}

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        int width = MeasureSpec.getSize(widthMeasureSpec);
	        int height = MeasureSpec.getSize(heightMeasureSpec);
	        
	        if(adapter != null) {
	        	int cellWidth = width / adapter.getColumnCount();
		        // For example, a width of 1080 gives cells of 154 by 215 px, and six rows make the
		        // grid 1290 px tall.
		        int cellHeight = (int) (cellWidth * 1.4f);
		        int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
		        int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
		        
		        int count = getChildCount();
		        for(int i = 0; i < count; i++) {
		            View child = getChildAt(i);
		            measureChild(child, cellWidthSpec, cellHeightSpec);
		        }
		        
		        // We demand that our height is the exact right amount
		        height = adapter.getRowCount() * cellHeight;
	        } else {
	        	height = (int)(width * 1.1f);
	        }
	        setMeasuredDimension(width, height);
	    }
	}
	
	class DataObserver extends DataSetObserver {
		/**
		 * Reuses the existing grid children through getView and adds new ones only when the
		 * adapter needs more cells, giving them the click listeners; surplus cells are removed.
		 */
		public void onChanged() {
			try {
			int count = adapter.getCount();
			int observerCount = grid.getChildCount();
			
			for(int i = 0; i < count; i++) {
				View view = null;
				if(i < observerCount) {
					view = grid.getChildAt(i);
				} 
				// For a reused child, getView rebinds it and returns the same view; only fresh
				// views get listeners and are added.
				View dayView = adapter.getView(i, view, grid);
				if(view == null) {
					dayView.setOnClickListener(CalendarView.this);
					dayView.setOnLongClickListener(CalendarView.this);
					grid.addView(dayView);
				} else {
					dayView.invalidate();
				}
			}
			
			if(observerCount > count) {
				// Removed from the end, so each index still names a surplus cell; the whole method
				// swallows every exception.
				for(int i = observerCount - 1; i >= count; i--) {
					grid.removeViewAt(i);
				}
			}
			
			// Relayout is needed because the row count, and so the grid's height, can change
			// between 5 and 6 rows from month to month.
			grid.requestLayout();
			header.requestLayout();
			} catch (Exception e) {
				
			}
		};
	}
}
