/*
 * Feeds CalendarView a 7-column grid for one month, 35 or 42 cells, each with an image count and a
 * thumbnail item. setCurrentMonth derives the first shown date and the row count. rebuildCells
 * then places the month's DayGroup entries into DayCells, and refresh notifies observers and the
 * MonthChangeListener with the month's total. getView binds each DayView to its date and starts
 * its thumbnail through the shared ThumbnailLoader.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.gallery.ThumbnailLoader;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CalendarAdapter extends BaseAdapter{ 
	private Context context;
	private int firstDayOfWeek;
	private boolean sixRows;
	private int firstWeekday;
	private CalendarDay gridStart;
	private CalendarMonth currentMonth;
	private SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
	private String[] weekdayNames = new String[7];
	private boolean[] selectedDays = new boolean[42];
	private MonthChangeListener monthListener;
	TextView headerView;
	Bitmap blankBitmap;
	private ThumbnailLoader loader = null;
	/**
	 * The outer key is the epoch millis of the month's first day at midnight, as rebuildCells
	 * derives it for lookup. Each inner value carries a day's representative image and its count.
	 */
	HashMap<Long, HashMap<Long, DayGroup>> imagesByDate;
	int imageCount = 0;
    ArrayList<DayCell> cells = new ArrayList<DayCell>();
	
	public CalendarAdapter(Context context, ThumbnailLoader loader, HashMap<Long, HashMap<Long, DayGroup>> imageData) {
		this.context = context;
		this.loader = loader;
		imagesByDate = imageData;
		// Order matters. firstDayOfWeek starts at 0, so setting 1 here fills weekdayNames, and
		// setCurrentMonth then computes gridStart with that column offset. monthListener is still
		// null, so this first refresh reaches no listener.
		setFirstDayOfWeek(1);
		setCurrentMonth(new CalendarMonth());
		blankBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.write_photo_day_space);
	}

	/**
	 * Counts days from gridStart to the 1st, which equals the number of leading cells; if
	 * gridStart is three days before the 1st it returns 3.
	 */
	private int indexOfFirstDay() {
		int i = 0;
		while (gridStart.plusDays(i).getDayOfMonth() != 1) {
			i++;
		}

		return i;
	}
	
	private void rebuildCells() {
		if (imagesByDate != null) {
			cells.clear();
			for(int i = 0; i < 42; i++) {
				cells.add(new DayCell());
			}

			// Day numbers are 1-based, so day d lands in cell d + startIndex; with 3 leading
			// cells, day 1 goes to cell 3 and day 31 to cell 33.
			int startIndex = indexOfFirstDay() - 1;

			try {
				long millis = this.currentMonth.getCalendar().getTimeInMillis();

				// Formatting and reparsing as yyyyMM drops the day and time, giving midnight on
				// the 1st in the default time zone, which is the outer map key.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
				Date date = format.parse(format.format(millis));

				// imageCount is reset for every month, so a month without data counts 0.
				imageCount = 0;
				if (imagesByDate.containsKey(date.getTime())) {
					Iterator<DayGroup> it = imagesByDate.get(date.getTime()).values().iterator();

					while (it.hasNext()) {
						DayGroup g = it.next();
						SimpleDateFormat df = new SimpleDateFormat("dd");
						String dayOfMonth = df.format(g.item.getTimestamp());
						df.parse(dayOfMonth);

						int indexOfCell = (Integer.parseInt(dayOfMonth) + startIndex);

						DayCell dc = cells.get(indexOfCell);
						dc.imageCount = g.count;
						dc.image = g.item;
						imageCount += g.count;
					}
				}

				// Skipped when anything above throws, since the exception is swallowed; with
				// imagesByDate null none of this runs and cells keep their previous contents.
				this.refresh();
			} catch (Exception e) {
			}

		}
	}
	
	public int getImageCount() {
		return imageCount;
	}
	
	public CalendarDay getDayAt(int index) {
		return this.gridStart.plusDays(index);
	}

	public void bindHeader(MonthChangeListener listener, TextView header) {
		monthListener = listener;
		headerView = header;
	}
	
	public void setCurrentMonth(CalendarMonth pCurrentMonth) {
		if(pCurrentMonth == null) {
			throw new IllegalArgumentException("currentMonth musn't be null");
		}
		
		// The same month means no rebuild. gridStart steps back from the 1st by that day's column.
		// sixRows is set when that offset plus the month's days exceeds 35; for example, 31 days
		// starting at column 5 need 36 cells, so 6 rows.
		if(!pCurrentMonth.equals(this.currentMonth)) {
			this.currentMonth = pCurrentMonth;
			this.firstWeekday = pCurrentMonth.getStartWeekday();
			this.gridStart = pCurrentMonth.getFirstDay();
			this.gridStart = this.gridStart.minusDays(weekdayToColumn(firstWeekday));
			this.sixRows = (currentMonth.getDaysInMonth() + weekdayToColumn(firstWeekday)) > 35;
			rebuildCells();
		}
	}
	
	public CalendarMonth getCurrentMonth() {
		return currentMonth;
	}
	
	public void setFirstDayOfWeek(int pFirstDayOfWeek) {
		if(this.firstDayOfWeek != pFirstDayOfWeek) {
			this.firstDayOfWeek = pFirstDayOfWeek;

            Calendar cal = Calendar.getInstance();
            for(int i=0; i < 7; i++) {
                cal.set(Calendar.DAY_OF_WEEK, i);
                weekdayNames[weekdayToColumn(i)] = weekdayFormat.format(cal.getTime()).toUpperCase();
            }
			notifyDataSetChanged();
		}
	}
	
	public int getColumnCount() {
		return 7;
	}

	public String getWeekdayName(int column) {
		return weekdayNames[column];
	}

	public int getRowCount() {
		return sixRows ? 6 : 5;
	}

	/**
	 * Maps a weekday number to its column, wrapping negatives by 7; with firstDayOfWeek 2, weekday
	 * 1 gives -1 + 7 = 6.
	 */
	protected int weekdayToColumn(int weekday) {
		int column = weekday - firstDayOfWeek;
        if (column < 0) {
        	column += 7;
        }

        return column;
	}
	
	public void refresh() {
		this.notifyDataSetChanged();
		if (monthListener != null) {
			monthListener.onMonthChanged(this.headerView, imageCount);
		}
	}
	
	@Override
	public int getCount() {
		return 7 * getRowCount();
	}

	@Override
	public Object getItem(int position) {
		return this.getDayAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayView view;
        if (convertView == null) {
        	view = new DayView(context);
         } else {
        	 view = (DayView) convertView;
         }
         
        view.setBlankBitmap(blankBitmap);
        // Clear the bitmap first so a reused cell shows the blank image until its thumbnail loads,
        // and drop its earlier day's load so that late result does not land here.
        view.setBitmap(null);
        loader.cancelLoad(view);
        // cells stays empty until a rebuild with non-null imagesByDate, so the size check keeps
        // reads inside it.
        if (cells.size() > position) {
        	if (cells.get(position).getImage() != null) { 
        		loader.loadDayImage(1, cells.get( position).getImage().getPath(), cells.get(position).getImage(), view);
        	}
        	
        	view.setCount(cells.get(position).getImageCount());
        }
        view.bind(currentMonth, getDayAt(position));
        
        view.setSelected(selectedDays[position]);
        return view;
	}
	
	public interface MonthChangeListener {
        
        public void onMonthChanged(TextView title, int imageCount);
    }
	
	public class DayCell {
		int imageCount = 0;
		ImageItem image = null;

		public int getImageCount() {
			return imageCount;
		}

		public ImageItem getImage() {
			return image;
		}
	}
}
