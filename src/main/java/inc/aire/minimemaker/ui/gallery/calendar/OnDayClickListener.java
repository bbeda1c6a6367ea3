/*
 * Receives clicks on a calendar day, with the clicked view and the day's image count.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import android.view.View;

public interface OnDayClickListener {
    void onDayClick(View view, CalendarDay day, int imageCount);
}
