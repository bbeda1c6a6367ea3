/*
 * Holds one minime record: its base canvas size, identifiers, links to result files and
 * thumbnails, title, tag, update time and the array of ItemData it carries. Accessors read or
 * overwrite fields directly. toString renders most fields along with each item through
 * ItemData.toString.
 */
package inc.aire.minimemaker.minime;

import java.util.Arrays;

public class MinimeData {


	private int baseHeight;
	private int baseWidth;
	private String id;
	private ItemData[] itemDataList;
	private String link;
	/**
	 * Starts at -1 rather than 0, so a type that was never set reads as -1.
	 */
	private int minimeType = -1;
	private String pngZip;
	private String resultFile;
	private String tag;
	private String thumbnail;
	private String title;
	private long updateDate;

	public int getBaseHeight() {
		return this.baseHeight;
	}

	public int getBaseWidth() {
		return this.baseWidth;
	}

	public String getId() {
		return this.id;
	}

	/**
	 * Returns the stored array itself, so callers that change its elements change this object.
	 */
	public ItemData[] getItemDataList() {
		return this.itemDataList;
	}

	public String getLink() {
		return this.link;
	}

	public int getMinimeType() {
		return this.minimeType;
	}

	public String getPngZip() {
		return this.pngZip;
	}

	public String getResultFile() {
		return this.resultFile;
	}

	public String getTag() {
		return this.tag;
	}

	public String getThumbnail() {
		return this.thumbnail;
	}

	public String getTitle() {
		return this.title;
	}

	public long getUpdateDate() {
		return this.updateDate;
	}

	/**
	 * Width and height are stored as given; nothing checks that they are positive.
	 */
	public void setBaseHeight(int height) {
		this.baseHeight = height;
	}

	public void setBaseWidth(int width) {
		this.baseWidth = width;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Keeps the caller's array rather than a copy.
	 */
	public void setItemDataList(ItemData[] itemDataList) {
		this.itemDataList = itemDataList;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMinimeType(int minimeType) {
		this.minimeType = minimeType;
	}

	public void setPngZip(String pngZip) {
		this.pngZip = pngZip;
	}

	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	@Override
	public String toString() {
		// Omits minimeType and tag; Arrays.toString prints null for a missing item array and
		// otherwise calls toString on each ItemData.
		return "MinimeData{" +
				"id=" + id +
				", title='" + title + '\'' +
				", thumbnail='" + thumbnail + '\'' +
				", link='" + link + '\'' +
				", resultFile=" + resultFile +
				", pngZip='" + pngZip + '\'' +
				", baseWidth=" + baseWidth +
				", baseHeight=" + baseHeight +
				", updateDate=" + updateDate +
				", ItemDataList=" + Arrays.toString(itemDataList) +
				'}';
	}
}
