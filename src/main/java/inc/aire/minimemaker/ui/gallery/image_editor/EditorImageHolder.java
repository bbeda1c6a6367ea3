/*
 * Keeps the image being edited in one static instance that the editor hub and its tool screens
 * share. It holds a source path, the bitmap as first loaded, and a current bitmap that tools read
 * and replace. Both load methods decode the file and point the original and current fields at the
 * same bitmap object. Tools then swap in new results through setCurrentBitmap. clear drops the
 * static instance and recycles both bitmaps, so the next getInstance call returns an empty holder.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.graphics.Bitmap;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.ui.gallery.image.ImageItem;
import inc.aire.minimemaker.util.ImageUtils;

import java.util.ArrayList;

public class EditorImageHolder {

    static EditorImageHolder instance;
    private String imagePath;
    private Bitmap originalBitmap;
    private Bitmap currentBitmap;

    public static EditorImageHolder getInstance() {
        if (instance == null) {
            instance = new EditorImageHolder();
        }
        return instance;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        this.currentBitmap = bitmap;
    }

    public void loadFromPath(String path) {
        this.imagePath = path;
        this.originalBitmap = ImageUtils.loadBitmap(MinimeApplication.getInstance(), path);
        this.currentBitmap = this.originalBitmap;
    }

    public void loadFromItems(ArrayList<ImageItem> items) {
        // Only the first item's path is used; an empty list throws IndexOutOfBoundsException here.
        this.imagePath = items.get(0).getPath();
        this.originalBitmap = ImageUtils.loadBitmap(MinimeApplication.getInstance(), this.imagePath);
        this.currentBitmap = this.originalBitmap;
    }

    public void clear() {
        // The static reference is dropped first, so any later getInstance builds a fresh holder
        // while this object finishes releasing its bitmaps.
        instance = null;
        this.imagePath = "";
        if (!(this.originalBitmap == null || this.originalBitmap.isRecycled())) {
            this.originalBitmap.recycle();
        }
        // Right after loading, both fields hold the same object; the isRecycled test keeps that
        // bitmap from being recycled a second time here.
        if (!(this.currentBitmap == null || this.currentBitmap.isRecycled())) {
            this.currentBitmap.recycle();
        }
        this.originalBitmap = null;
        this.currentBitmap = null;
    }

    public Bitmap getOriginalBitmap() {
        return this.originalBitmap;
    }

    public Bitmap getCurrentBitmap() {
        return this.currentBitmap;
    }
}
