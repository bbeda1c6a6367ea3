/*
 * Describes one placed item (its type, position, scale, rotation, source path, transform matrix,
 * layer, size and optional text styling) as a Serializable record. It can be filled field by field
 * or copied from an EditorItemView. Each newly constructed instance gets an ID from
 * System.nanoTime.
 */
package inc.aire.minimemaker.minime;

import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.editor.EditorItemView;

import java.io.Serializable;
import java.util.Arrays;

public class ItemData implements Serializable{

	/**
	 * Fixed so that previously serialized instances still deserialize after compatible changes to
	 * this class.
	 */
	private static final long serialVersionUID = -9142848803299988688L;
	/** Item types (TYPE). */
	public static final int BACKGROUND = 0;
	public static final int MINIME = 1;
	public static final int FACE = 2;
	public static final int MOVIE = 6;
	/**
	 * Defaults to 0, the BACKGROUND constant.
	 */
	public int TYPE = 0;
	public float X = 1.0f;
	public float Y = 1.0f;
	public float SCALE = 1.0f;
	public float ROTATION = 1.0f;
	public String PATH = "";
	public float[] MatrixValues;
	public int mLayer = 3;
	public int Width;	//image_source의 width
	public int Height;	//image_source의 height
	
	public long ID = 0;
	public String Url = null;
	public int Duration = 0;
	public String TEXT = null;
	public float TEXT_SIZE = StickerLists.IconIds.bodyMaxLength;
	public String TEXT_COLOR = null; // set text RGB
	public String TEXT_FONT = null;
	public String TEXT_STYLE = null;
	public boolean TEXT_UNDERLINE = false;
	public boolean TEXT_STRIKE_THROUGHT = false;

    /**
     * Deserialization doesn't run this constructor, so a restored item keeps its serialized ID.
     */
    public ItemData() {
		ID = System.nanoTime();
	}

	/**
	 * Copies the view's fields; MatrixValues keeps the view's array reference, so later changes to
	 * that array show up here too.
	 */
	public ItemData(EditorItemView editorItemView) {
		ID = System.nanoTime();
		TYPE = editorItemView.type;
		X = editorItemView.x;
		Y = editorItemView.y;
		SCALE = editorItemView.scale;
		ROTATION = editorItemView.rotation;
		PATH = editorItemView.path;
		MatrixValues = editorItemView.matrixValues;
		mLayer = editorItemView.layer;
		Width = editorItemView.width;
		Height = editorItemView.height;
	}

	@Override
	public String toString() {
		// Lists every instance field except TEXT_UNDERLINE and TEXT_STRIKE_THROUGHT; a null
		// MatrixValues prints as null.
		return "ItemData{" +
				"TYPE=" + TYPE +
				", X=" + X +
				", Y=" + Y +
				", SCALE=" + SCALE +
				", ROTATION=" + ROTATION +
				", PATH='" + PATH + '\'' +
				", MatrixValues=" + Arrays.toString(MatrixValues) +
				", mLayer=" + mLayer +
				", Width=" + Width +
				", Height=" + Height +
				", ID=" + ID +
				", Url='" + Url + '\'' +
				", Duration=" + Duration +
				", TEXT='" + TEXT + '\'' +
				", TEXT_SIZE=" + TEXT_SIZE +
				", TEXT_COLOR='" + TEXT_COLOR + '\'' +
				", TEXT_FONT='" + TEXT_FONT + '\'' +
				", TEXT_STYLE='" + TEXT_STYLE + '\'' +
				'}';
	}
}
