/*
 * Concrete application that exposes itself as a static singleton and caches display metrics to
 * report the screen width.
 */
package inc.aire.minimemaker;

import android.util.DisplayMetrics;

public class MinimeApplication extends BaseApplication {
	private static MinimeApplication instance;
	private DisplayMetrics displayMetrics = null;
    public static MinimeApplication getInstance() {
        return instance;
    }

	public void setDisplayMetrics(DisplayMetrics dm) {
		displayMetrics = dm;
	}

	public int getScreenWidth() {
		if (displayMetrics == null) {
			setDisplayMetrics(getResources().getDisplayMetrics());
		}
		return displayMetrics.widthPixels;
	}
    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after super.onCreate returns, so code running inside BaseApplication.onCreate
        // gets null from getInstance().
        instance = this;
    }
}
