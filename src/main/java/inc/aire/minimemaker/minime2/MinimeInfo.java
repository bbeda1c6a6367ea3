/*
 * Gson model for a minime's width, height and number, mapped from the JSON keys MinimeWidth,
 * MinimeHeight and MinimeNo. thumbnailPath has no annotation, so it uses its own field name as its
 * key. Only minimeNo carries @Expose. That matters only when Gson is built to exclude fields
 * without @Expose, and then minimeNo alone is read and written.
 */
package inc.aire.minimemaker.minime2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import inc.aire.minimemaker.base.SerializableResult;

public class MinimeInfo extends SerializableResult {

	/** 미니미 너비. */
	@SerializedName("MinimeWidth")
	private int	minimeWidth;
	
	/** 미니미 높이. */
	@SerializedName("MinimeHeight")
	private int	minimeHeight;

	/** 미니미 No. */ 	
	@Expose 
	@SerializedName("MinimeNo")
	private String minimeNo;
	
	/** 썸네일 image 저장 위치. */
	private String thumbnailPath;
	
	// ======================================================
	//	Getters and Setters
	// ======================================================
	
	public int getMinimeHeight() {
		return minimeHeight;
	}
	
	/**
	 * The number is kept as a String, not an int like the size fields.
	 */
	public String getMinimeNo() {
		return minimeNo;
	}
	
	public int getMinimeWidth() {
		return minimeWidth;
	}
	
	public String getThumbnailPath() {
		return thumbnailPath;
	}
	
	public void setMinimeHeight(int minimeHeight) {
		this.minimeHeight = minimeHeight;
	}
	
	public void setMinimeNo(String minimeNo) {
		this.minimeNo = minimeNo;
	}
	
	public void setMinimeWidth(int minimeWidth) {
		this.minimeWidth = minimeWidth;
	}
	
	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

}
