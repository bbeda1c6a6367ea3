/*
 * Strips the folder and extension from a path to give its base name, and holds a byte-size limit
 * chosen by a sticker flag.
 */
package inc.aire.minimemaker.util;

import android.annotation.SuppressLint;

import inc.aire.minimemaker.common.StickerLists;

@SuppressLint("DefaultLocale")
public class FileUtils {
	@SuppressWarnings("unused")
	private static String tag=FileUtils.class.getSimpleName();
    public static final long maxFileSize= (StickerLists.enabled)?2048L * 1024 * 1024:1024L * 1024 * 1024;

	public static String getBaseName(String s) {
		String baseName = null;

		if (org.apache.commons.lang3.StringUtils.isNotEmpty(s)) {
			// Backslashes become slashes only for the search; each swap keeps the length, so the
			// index still fits s.
			int start = s.replaceAll("\\\\", "/").lastIndexOf("/");
			int end = s.lastIndexOf(".");

			start = (start <= 0) ? 0 : (start + 1);
			// a dot before the last separator belongs to a folder, not to an extension
			end = (end <= 0 || end < start) ? s.length() : end;

			baseName = s.substring(start, end);
		}

		return baseName;
	}
	

}
