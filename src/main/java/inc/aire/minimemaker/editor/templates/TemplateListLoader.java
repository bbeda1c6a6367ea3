/*
 * Builds one template descriptor for each non-empty subfolder of the bundled "templates" assets,
 * pointing it at that folder's template.json and thumbnail.gif.
 */
package inc.aire.minimemaker.editor.templates;

import android.content.Context;
import android.content.res.AssetManager;

import inc.aire.minimemaker.model.TemplateInfo;

import java.io.IOException;
import java.util.ArrayList;

public class TemplateListLoader {

	public static ArrayList<TemplateInfo> loadTemplates(Context ctx) {
		ArrayList<TemplateInfo> list = new ArrayList<TemplateInfo>();
		try {
			AssetManager am = ctx.getAssets();
			for (String dir : am.list("templates")) {
				String path = "templates/" + dir;
				// Only non-empty folders are templates
				if (am.list(path).length > 0) {
					TemplateInfo tmp = new TemplateInfo();
					tmp.setTemplatePath(path + "/template.json");
					tmp.setThumbnailPath("file:///android_asset/" + path + "/thumbnail.gif");

					list.add(tmp);
				}
			}
		} catch (IOException e) {
			// If listing fails, the templates gathered so far are returned, so callers may get a
			// partial or empty list instead of an exception.
			e.printStackTrace();
		}

		return list;
	}
}
