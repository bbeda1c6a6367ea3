/*
 * Builds a scrolling list with one calendar per month, from the current month back to the month of
 * the last photo in the list. A background task groups the photos into a two-level map keyed by
 * the start times of their month and day and counts the months. It then marks the adapter loaded,
 * refreshes it, hides the container and notifies the listener; until then getCount is 0. Each row
 * gets a fresh CalendarAdapter over the shared map, and a day tap is looked up in the same map and
 * passed on with that day's photos.
 */
package inc.aire.minimemaker.ui.gallery;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarAdapter;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarDay;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarMonth;
import inc.aire.minimemaker.ui.gallery.calendar.CalendarView;
import inc.aire.minimemaker.ui.gallery.calendar.DayGroup;
import inc.aire.minimemaker.ui.gallery.calendar.OnDayClickListener;
import inc.aire.minimemaker.ui.gallery.calendar.OnDayLongClickListener;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CalendarListAdapter extends BaseAdapter
											implements CalendarAdapter.MonthChangeListener,
											           OnDayClickListener,
											           OnDayLongClickListener
{
	private Context context;
    private final int rowHeight = 120;
    private LayoutInflater inflater;
    private boolean initialized;
    boolean loaded;
    int monthCount;
    private CameraThumbnailLoader photoSource = null;
    ArrayList<ImageItem> photos;
    RelativeLayout container;
    Date latestDate;

    private OnPhotoDayClickListener listener;

    private class CalendarRowHolder{
    	CalendarView calendarView;
    	TextView dateText;
    	TextView countText;
    }

    /**
     * Month-start millis mapped to (day-start millis mapped to DayGroup), both in the default time
     * zone; filled only by the background grouping.
     */
    HashMap<Long, HashMap<Long, DayGroup>> photosByMonth;

    public CalendarListAdapter(
    		Context context, 
    		CameraThumbnailLoader photoLoader,
    		ArrayList<ImageItem> photos,
    		RelativeLayout container){
		this.initialized = true;
		this.loaded = false;
        this.monthCount = 0;
        this.photosByMonth = new HashMap<Long, HashMap<Long, DayGroup>>();

		this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.photos = photos;
        this.photoSource = photoLoader;
        this.container   = container;
        new LoadCalendarTask().execute(new Long[0]);
        
        if (this.container!=null){
        	this.container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Raw AsyncTask whose doInBackground and onPostExecute forward to typed helpers; grouping runs
     * off the UI thread, and the result step runs on the UI thread, where the list may be
     * notified.
     */
    class LoadCalendarTask extends AsyncTask
    {
        protected Float groupInBackground(Long... params)
        {
        	CalendarListAdapter.this.groupPhotosByDate();
            return null;
        }

        protected void onLoadFinished(Float result)

        {
            super.onPostExecute(result);
            // loaded switches getCount from 0 to monthCount, so the refresh that follows shows the
            // rows.
            loaded = true;
            CalendarListAdapter.this.refresh();
            
            CalendarListAdapter.this.setContainerVisible(false);

            if (listener != null){
            	listener.onPhotosLoaded();
            }

        }

        @Override
		protected Object doInBackground(Object[] params) {
			return groupInBackground((Long[])params);
		}

		@Override
		protected void onPostExecute(Object param) {
			onLoadFinished((Float)param);
		}
    }

    /**
     * Maps a row position to a month counting back from the current one, with months 1 to 12: from
     * month 3 of year Y, offset 14 gives yearOffset 1 and monthOffset 2, so month 1 of year Y-1;
     * offset 5 gives 3 - 5 = -2, so month -2 + 12 = 10 of year Y-1.
     */
    private CalendarMonth calendarForOffset(int offset){
    	CalendarMonth cal = new CalendarMonth();
    	int year = cal.getYear();
    	int month = cal.getMonth();

    	int yearOffset = offset / 12;
    	int monthOffset = offset - (Math.abs(yearOffset * 12));

        year = year - yearOffset;
        if ((month - monthOffset) <= 0){
        	year = year - 1;
        	month = (month - monthOffset) + 12;
        }
        else {
        	month = (month - monthOffset);
    	}

        return new CalendarMonth (year, month);
    }

    /**
     * Each photo's date taken is formatted as year-month and as year-month-day and parsed back,
     * giving the millis at the start of that month and day, so photos from the same day share
     * keys. The last photo's month becomes latestDate for computeMonthCount. Any exception stops
     * grouping and keeps whatever was built so far.
     */
    private void groupPhotosByDate()
    {
    	try{
    		ImageItem item;
    		String path;
    		int id;
    		long dateKey = 0;
    		long monthKey = 0;
			int photoCount = photos.size();
			for (int i = 0; i < photoCount; i++)
			{
				 item = photos.get(i);
				 path = item.getPath();
				 id = (int)item.getMediaId();
				 dateKey = item.getDateTaken();
				 int orientation = item.getOrientation();

				 SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
				 String date = formatter.format(dateKey);
				 Date d = formatter.parse(date);

				 if (i == (photoCount-1)){
					 latestDate = formatter.parse(date);
				 }

				 monthKey = d.getTime();

				 formatter = new SimpleDateFormat("yyyyMMdd");
				 date = formatter.format(dateKey);
				 d = formatter.parse(date);

				 dateKey = d.getTime();

		         if (!photosByMonth.containsKey(monthKey)){
		        	HashMap<Long, DayGroup> daysAndPhotos = new HashMap<Long, DayGroup>();
		        	DayGroup dg = new DayGroup(photos.get(i));
		        	daysAndPhotos.put(dateKey, dg);
		        	photosByMonth.put(monthKey, daysAndPhotos);
		        }else{
					HashMap<Long, DayGroup> dayGroup = photosByMonth.get(monthKey);
		        	if (dayGroup.containsKey(dateKey)){
		        		DayGroup group = dayGroup.get(dateKey);
		        		group.count = (group.count + 1);
		        		group.items.add(photos.get(i));
		        	}else {
		        		DayGroup dg = new DayGroup(photos.get(i));
		        		dg.count = 1;
		        		dayGroup.put(dateKey, dg);
		        	}
		        }
            }
			computeMonthCount();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    private void setContainerVisible(boolean show)
    {
   	 if (container!=null){
   		 if (show){
	    		container.setVisibility(RelativeLayout.VISIBLE);
	    	}
	    	else{
	    		container.setVisibility(RelativeLayout.GONE);
	    	}
   	 }
    }

    /**
     * Months from latestDate to today inclusive, using Date's year-since-1900 and 0-based month:
     * latest month 11 of year Y-2 and today month 5 of year Y give 2 * 12 + (5 - 11) + 1 = 19, and
     * a result of 0 is raised to 1. Nothing changes when no photo set latestDate.
     */
    private void computeMonthCount()
    {
    	if (latestDate!=null){
    	  try{

    		  CalendarMonth calCurrent = new CalendarMonth();
    	      int count;
    	      this.monthCount = 1;
    	      count = (calCurrent.getYear() - (latestDate.getYear() + 1900));
    	      this.monthCount =  ((calCurrent.getMonth() -  (latestDate.getMonth()+1)) + (count * 12) + 1);

    	      if (monthCount==0){
    	    	  monthCount = 1;
    	      }

    	  }catch(Exception e){

    	  }
    	}
    }

    private void refresh(){
    	 this.notifyDataSetChanged();
    }

	@Override
	public void onDayClick(View calendarView, CalendarDay day, int imageCount) {
		// Rebuilds the month and day keys from the tapped date the same way grouping did, so
		// lookups hit the same entries; a month or day without photos throws inside the try and
		// nothing is reported.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
			String date = formatter.format(day.getCalendar().getTime());
			Date d = formatter.parse(date);
			long monthKey = d.getTime();
			HashMap<Long, DayGroup> dayGroup = photosByMonth.get(monthKey);
			formatter = new SimpleDateFormat("yyyyMMdd");
			date = formatter.format(day.getCalendar().getTime());
			d = formatter.parse(date);
			long dateKey = d.getTime();
			DayGroup dayItems = dayGroup.get(dateKey);

			if (listener != null) {
				listener.onDayPhotos(calendarView, day, imageCount, dayItems.items);
			}

		} catch (Exception e) {

		}

	}

	@Override
	public void onMonthChanged(TextView monthText, int imageCount) {
		if (monthText!=null){
			String label = ""+imageCount + context.getString(R.string.writecalendar_pic_cnt_lable);
			monthText.setText(label);
		}
	}


	public void setListener(OnPhotoDayClickListener listener){
		this.listener = listener;
	}


	@Override
	public int getCount() {
		// Rows appear only after the background grouping has finished.
		return (!this.loaded)? 0 : this.monthCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the row's views through the holder but builds a new CalendarAdapter on every bind,
	 * set to the month for this position.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		CalendarRowHolder row;
		if(view == null){
			row = new CalendarRowHolder();
            view = inflater.inflate(R.layout.gallery_calendar_list_row, parent, false);
            row.calendarView = view.findViewById(R.id.calendarView);
            row.dateText = view.findViewById(R.id.date);
            row.countText = view.findViewById(R.id.image_count);
            view.setTag(row);
		}else{
			row = (CalendarRowHolder)view.getTag();
		}

		CalendarAdapter adapter = new CalendarAdapter(context, photoSource, photosByMonth);

		adapter.bindHeader(this, row.countText);

		row.calendarView.setOnDayClickListener(this);
		row.calendarView.setOnDayLongClickListener(this);
		row.calendarView.setAdapter(adapter);

		adapter.setCurrentMonth(calendarForOffset(position));

		String header = adapter.getCurrentMonth().getYear() + "." + adapter.getCurrentMonth().getMonth();
		row.dateText.setText(header);
		String cntText = ""+adapter.getImageCount() + context.getString(R.string.writecalendar_pic_cnt_lable);
		row.countText.setText(cntText);

        // With a single month the calendar always shows; with more, months without photos hide
        // their calendar and keep only the header.
        if (getCount()==1){
        	row.calendarView.setVisibility(CalendarView.VISIBLE);
        }else{
        	if (adapter.getImageCount()==0){
        		row.calendarView.setVisibility(CalendarView.GONE);
        	}else{
        		row.calendarView.setVisibility(CalendarView.VISIBLE);
        	}
        }

		return view;
	}


	/**
	 * Rows are never selectable as list items; taps reach the calendar's day listener instead.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean onDayLongClick(View view, CalendarDay day, int position) {
		return false;
	}

	/**
	 * onPhotosLoaded fires once grouping has finished and the list has been refreshed; onDayPhotos
	 * receives the tapped day's photos.
	 */
	public interface OnPhotoDayClickListener
    {
        public abstract void onDayPhotos(View calendarView,
        		                         CalendarDay day,
        		                         int imageCount,
        		                         ArrayList<ImageItem> items);

        public abstract void onPhotosLoaded();

    }

}
