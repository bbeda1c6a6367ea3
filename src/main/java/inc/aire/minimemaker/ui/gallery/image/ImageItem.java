/*
 * Plain holder of one media item's fields, with setters and getters, ordered newest first by
 * dateTaken.
 */
package inc.aire.minimemaker.ui.gallery.image;

public class ImageItem implements Comparable {
	
	String path, source;
	int orientation, mediaType, bucketId;
	boolean flagged, visible, selected;
	long dateTaken, duration, mediaId;
	int mode = 1;
	
	public ImageItem() {
		
	}
	
	/**
	 * Returns -1 when this item is newer, so sorting puts newer items first; 2000 against 1000
	 * gives -1. Comparing rather than subtracting keeps long differences from overflowing an int.
	 */
	public int compareByDate(ImageItem i) {
		return ((this.dateTaken > i.dateTaken) ? -1 : ((this.dateTaken < i.dateTaken) ?  1 : 0));
	}
	
	public void setBucketId(int value) {
		this.bucketId = value;	
	}
	
	public void setMediaId(long value) {
		this.mediaId = value;
	}
	
	public void setSource(String value) {
		this.source = value;
	}
	
	public void setSelected(boolean value) {
		this.selected = value;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
	public long getMediaId() {
		return this.mediaId;
	}
	
	public void setOrientation(int value) {
		this.orientation = value;
	}
	
	public void setDateTaken(long value) {
		this.dateTaken = value;
	}
	
	public void setPath(String value) {
		this.path = value;
	}
	
	public void setVisible(boolean value) {
		this.visible = value;
	}
	
	public int getBucketId() {
		return this.bucketId;
	}
	
	public void setMediaType(int value) {
		this.mediaType = value;
	}
	
	public void setDuration(long value) {
		this.duration = value;
	}
	
	public void setFlagged(boolean value) {
		this.flagged = value;
	}
	
	/**
	 * Any object that is not an ImageItem makes the cast throw ClassCastException.
	 */
	@Override
	public int compareTo(Object object) {
		return this.compareByDate((ImageItem)object);
	}
	
	public String getSource() {
		return this.source;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public long getDateTaken() {
		return this.dateTaken;
	}
	
	/**
	 * Same field as getDateTaken; CalendarAdapter formats it as a date, so it is read as epoch
	 * milliseconds.
	 */
	public long getTimestamp() {
		return this.dateTaken;
	}
	
	public int getOrientation() {
		return this.orientation;
	}
}
