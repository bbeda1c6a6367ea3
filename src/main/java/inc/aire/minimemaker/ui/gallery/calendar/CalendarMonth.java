/*
 * Wraps a Calendar fixed on day 1 of one month and reads the year, the 1-based month, the number
 * of days and the weekday the month starts on from it. A year or month of -1 keeps the current
 * one, which is what the shorter constructors pass.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarMonth implements Serializable {

    private final Calendar calendar = Calendar.getInstance();

    public CalendarMonth() {
        this(-1);
    }

    public CalendarMonth(final int month) {
        this(-1, month);
    }

    /**
     * The month argument is 1-based and stored 0-based, so 3 becomes Calendar.MONTH 2 (March). Day
     * 1 is set so that a current date of the 31st cannot roll a 30-day month over into the next
     * one.
     */
    public CalendarMonth(final int year, final int month) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (year > -1) {
            calendar.set(Calendar.YEAR, year);
        }
        if (month > -1) {
            calendar.set(Calendar.MONTH, month - 1);
        }
    }


    /**
     * Returns the live instance, so any change a caller makes to it changes this month as well.
     */
    public Calendar getCalendar() {
        return calendar;
    }

    public boolean isSameMonth(CalendarDay day) {
        return (calendar.get(Calendar.YEAR) == day.getYear() && calendar.get(Calendar.MONTH) == day.getMonth());
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDaysInMonth() {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Gives the Calendar weekday constant of day 1, from 1 for Sunday to 7 for Saturday.
     */
    public int getStartWeekday() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Works on a clone so the shared calendar is left unchanged.
     */
    public CalendarDay getFirstDay() {
        Calendar calendar = (Calendar) this.calendar.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new CalendarDay(calendar);
    }

    @Override
    public String toString() {
        return SimpleDateFormat.getInstance().format(calendar.getTime());
    }

}
