/*
 * Holds shared static data. Two mutable ItemHandle lists are filled once, when the class loads,
 * from raw and drawable resources. Two flags are read by ServerConfig when it chooses its default
 * scheme. Nested holders keep fixed int arrays, marker values, index and length constants, and
 * result codes as strings. Every field except the two Boolean flags is public and non-final, so
 * any caller can change the shared values.
 */
package inc.aire.minimemaker.common;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.model.ItemHandle;

import java.util.ArrayList;
import java.util.List;

public class StickerLists {
	/** sticker list. */
	public static List<ItemHandle> monkeyStickers = new ArrayList<ItemHandle>();

	/** 스티커 리스트.  */
	public static List<ItemHandle> stickers = new ArrayList<ItemHandle>();
	
	/**
	 * Read only while ServerConfig is loading, and only in "prd". It must be false there for the
	 * default scheme to be https.
	 */
	public static boolean	enabled		= true;

	public static final Boolean		trueFlag	= true;
	public static final Boolean		falseFlag	= false;


    //==============================================================//
    //  Inner classes
    //==============================================================//

	public static class ModeFlags {
		public static int	modeOff	= 0;
		public static int	modeOn	= 1;
	}

	public static class IconSets {
		public static int[]	singleIcon	= {
			2130837718
		};
		public static int	noIconId	= -1;
	}

	public static class IconGroups {
		public static int[]	iconGroup		= {
				2130837687,
				2130837690,
				2130837704,
				2130837693,
				2130837696,
				R.drawable.btn_menu_music,
				R.drawable.btn_menu_link
		};
	}

	public static class IconIds {
		public static int[]	iconIds			= {
				2130837637,
				2130837669,
				2130837723,
				2130837784
		};

		public static int	noIcon			= -1;

		/**
		 * Indexes 0 to 3 cover the four entries of iconIds.
		 */
		public static int	indexFirst		= 0;
		public static int	indexSecond		= 1;
		public static int	indexThird		= 2;
		public static int	indexFourth		= 3;

		public static int	titleMaxLength	= 30;

		public static int	bodyMaxLength	= 20;
	}

	public static class ResultCodes {
		public static String	codeContinue	= "100";
		public static String	codeOk			= "200";
		public static String	codeNotFound	= "404";
	}
	
	
	
	// add static data.
	static {
		// Runs once, when the class loads: six raw monkey entries, then eight drawable stickers,
		// in insertion order.
		monkeyStickers.add(new ItemHandle(R.raw.monkey1_17000921_1));
		monkeyStickers.add(new ItemHandle(R.raw.monkey2_17000921_2));
		monkeyStickers.add(new ItemHandle(R.raw.monkey3_17000921_3));
		monkeyStickers.add(new ItemHandle(R.raw.monkey4_17000921_4));
		monkeyStickers.add(new ItemHandle(R.raw.monkey5_17000921_5));
		monkeyStickers.add(new ItemHandle(R.raw.monkey6_17000921_6));

		stickers.add(new ItemHandle(R.drawable.sticker1));
		stickers.add(new ItemHandle(R.drawable.sticker2));
		stickers.add(new ItemHandle(R.drawable.sticker3));
		stickers.add(new ItemHandle(R.drawable.sticker4));
		stickers.add(new ItemHandle(R.drawable.sticker5));
		stickers.add(new ItemHandle(R.drawable.sticker6));
		stickers.add(new ItemHandle(R.drawable.sticker7));
		stickers.add(new ItemHandle(R.drawable.sticker8));
	}
	

}
