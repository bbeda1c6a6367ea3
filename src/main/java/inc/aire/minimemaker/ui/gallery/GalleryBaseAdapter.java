/*
 * Declares an empty subclass of BaseActivity that adds no members.
 */
package inc.aire.minimemaker.ui.gallery;

import inc.aire.minimemaker.BaseActivity;

public class GalleryBaseAdapter extends BaseActivity {
}
