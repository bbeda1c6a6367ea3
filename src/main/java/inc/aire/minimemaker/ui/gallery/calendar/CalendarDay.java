/*
 * Wraps a Calendar for one date. plusDays and minusDays clone the calendar before shifting, so the
 * receiver's calendar is left as is. equals compares only year, month and day, ignoring the time
 * of day, and toString uses the default locale's date format.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;

public class CalendarDay implements Serializable {
	private static final DateFormat dateFormat = DateFormat.getDateInstance();

	protected final Calendar calendar;
    /**
     * 1 and 7 are Calendar.SUNDAY and Calendar.SATURDAY, the same days isWeekend tests.
     */
    public static final int[] WEEKEND_DAYS = new int[] { 1, 7 };
        
	/**
	 * Uses the current date and time in the default time zone and locale.
	 */
	public CalendarDay() {
		this(Calendar.getInstance());
	}
	
	public CalendarDay(Calendar pCalendar) {
		this.calendar = pCalendar;
	}
	
	public CalendarDay plusDays(int daysToAdd) {
        // The clone keeps the time of day and zone, and add rolls over month and year, so January
        // 31 plus 1 is February 1.
        Calendar cal = (Calendar)this.calendar.clone();
        cal.add(Calendar.DAY_OF_MONTH, daysToAdd);
        return new CalendarDay(cal);
	}
	
	public CalendarDay minusDays(int daysToSubtract) {
		return this.plusDays(-daysToSubtract);
	}
	
	public boolean isWeekend() {
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return (dayOfWeek==Calendar.SATURDAY || dayOfWeek==Calendar.SUNDAY);
	}
	
	public int getDayOfMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public Calendar getCalendar() { return calendar; }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if (o == null) return false;
		if (getClass() != o.getClass()) return false;

		CalendarDay d = (CalendarDay) o;
		if (getYear() != d.getYear()) return false;
		if (getMonth() != d.getMonth()) return false;
		if (getDayOfMonth() != d.getDayOfMonth()) return false;

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((calendar == null) ? 0 : calendar.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return dateFormat.format(calendar.getTime());
	}
}
