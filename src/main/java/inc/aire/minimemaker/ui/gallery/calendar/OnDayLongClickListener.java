/*
 * Receives long clicks on a calendar day, with the view and the day's image count.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import android.view.View;

public interface OnDayLongClickListener {
    boolean onDayLongClick(View view, CalendarDay calendarDay, int imageCount);
}
