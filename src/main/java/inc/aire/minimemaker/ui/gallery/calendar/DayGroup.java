/*
 * Groups the images of one day: item is the first image, items starts with it and count starts at
 * one.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import java.util.ArrayList;

import inc.aire.minimemaker.ui.gallery.image.ImageItem;

public class DayGroup {
    public ImageItem item;
    public int count = 0;
    public ArrayList<ImageItem> items = new ArrayList<ImageItem>();

    public DayGroup(ImageItem item) {
        super();
        this.count = 1;
        this.item = item;
        items.add(item);
    }
}
