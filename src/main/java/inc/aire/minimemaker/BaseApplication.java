/*
 * Application base that, when the process starts, registers an activity lifecycle observer,
 * initialises the storage and data paths, and loads the typeface catalogue. The observer counts
 * live activities and drives a foreground flag through a main-thread Handler. A resume sets the
 * flag at once. A pause clears it only after a 2000 ms grace period, which a following resume
 * cancels. The class also owns the lazily created settings store and the cached current user; the
 * login and splash screens fill these in and read them back.
 */
package inc.aire.minimemaker;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import inc.aire.minimemaker.activity.ReceiveSchemeActivity;
import inc.aire.minimemaker.common.DataPaths;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.db.settings.SettingsStore;
import inc.aire.minimemaker.user.UserData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseApplication extends MultiDexApplication {
	public static final String TAG = BaseApplication.class.getSimpleName();
	/**
	 * Maps a typeface name to its typeface; typefaceNames holds the same names in insertion order,
	 * with the built-in faces first.
	 */
	private HashMap<String, Typeface> typefaceMap = new HashMap<>();
	private ArrayList<String> typefaceNames = new ArrayList<>();

	/**
	 * Counts live activities other than ReceiveSchemeActivity; it is clamped so it never drops
	 * below zero.
	 */
	private int activityCount = 0;
	private ActivityLifecycleCallbacks lifecycleCallbacks;
	private Object lock = new Object();
	/**
	 * Only the Handler's messages write this flag, so it changes when the posted message runs, not
	 * inside the lifecycle callback itself.
	 */
	private boolean foreground = false;
	private Handler handler;

	private SettingsStore preferenceStorage;
	private UserData userInfo;


	/**
	 * The five platform typefaces are registered first, then every file in the fonts asset folder,
	 * keyed by its name without the last extension: a.ttf becomes a. A name whose only dot is at
	 * index 0 keeps its full name. A duplicate name overwrites its map entry but is listed twice.
	 * If listing the folder throws IOException, only the built-in faces remain.
	 */
	private void loadFonts() {
		typefaceMap.put("Normal", Typeface.DEFAULT);
		typefaceNames.add("Normal");
		typefaceMap.put("Normal_bold", Typeface.DEFAULT_BOLD);
		typefaceNames.add("Normal_bold");
		typefaceMap.put("Monospace", Typeface.MONOSPACE);
		typefaceNames.add("Monospace");
		typefaceMap.put("SansSerif", Typeface.SANS_SERIF);
		typefaceNames.add("SansSerif");
		typefaceMap.put("Serif", Typeface.SERIF);
		typefaceNames.add("Serif");
		try {
			AssetManager am = getResources().getAssets();
			String[] files = am.list("fonts");
			for (String name : files)
			{
				String fontPath = "fonts/" + name;
				int end = name.lastIndexOf(".");
				if (end > 0) {
					name = name.substring(0, end);
				}
				Typeface tf = Typeface.createFromAsset(am , fontPath);
				typefaceNames.add(name);
				typefaceMap.put(name, tf);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private ActivityLifecycleCallbacks createLifecycleCallbacks() {
		return new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				if (!(activity instanceof ReceiveSchemeActivity)) {
					++activityCount;
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {}

			@Override
			public void onActivityResumed(Activity activity) {
				onAppResumed();
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// A pause while already in the background schedules nothing, so only the first
				// pause after reaching the foreground starts the grace timer.
				if (foreground) {
					onAppPaused();
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

			@Override
			public void onActivityDestroyed(Activity activity) {
				if (!(activity instanceof ReceiveSchemeActivity)) {
					--activityCount;
					if (activityCount <= 0) {
						activityCount = 0;
					}
				}
			}
		};
	}

	private Handler createHandler() {
		// A no-argument Handler binds to the looper of the thread that first calls onAppResumed or
		// onAppPaused; lifecycle callbacks run on the main thread. Message 0 means foreground and
		// 1 means background.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					foreground = true;
					break;

				case 1:
					foreground = false;
					break;
				}
			}
		};
	}

	private void onAppResumed() {
		synchronized (lock) {
			if (handler == null) {
				handler = createHandler();
			}

			// Removing a pending 1 here is what stops a pause followed by a resume within 2000 ms,
			// such as moving between two activities, from ever reporting background.
			handler.removeMessages(1);
			handler.removeMessages(0);
			if (!foreground) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	private void onAppPaused() {
		synchronized (lock) {
			if (handler == null) {
				handler = createHandler();
			}

			handler.removeMessages(0);
			handler.removeMessages(1);
			// Example: a pause at t=0 with no resume by t=2000 ms sets foreground to false, while
			// a resume at t=500 ms removes this message before it runs.
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}
	public void setUserInfo(UserData userInfo) {
		// Passing null also clears the settings store, through the application singleton, before
		// the cached user is dropped.
		if (userInfo == null) MinimeApplication.getInstance().getPreferenceStorage().clear();
		this.userInfo = userInfo;
	}
	public boolean isValidUser(UserData user) {
		// Example: null, an empty user number or the number "0" each give false.
		return user != null && org.apache.commons.lang3.StringUtils.isNotEmpty(user.getUserNo()) && !user.getUserNo().equals("0");
	}
	public String getAuthToken() {
		return getPreferenceStorage().getCyworldAuthToken();
	}
	public UserData getUserInfo() {
		// Loads the saved profile on first use and falls back to an empty UserData, so the result
		// is never null; getCurrentUserTid relies on this.
		if (userInfo == null) {
			userInfo = getPreferenceStorage().getProfile();
			if (userInfo == null){
				userInfo = new UserData();
			}
		}
		return userInfo;
	}
	public String getCurrentUserTid() {
		return getUserInfo().getUserTid();
	}

	public HashMap<String, Typeface> getTypefaceMap() {
		return typefaceMap;
	}
	public ArrayList<String> getTypefaceNames() {
		return typefaceNames;
	}
	public SettingsStore getPreferenceStorage() {
		if (preferenceStorage == null) {
			preferenceStorage = new SettingsStore();
		}
		return preferenceStorage;
	}

	/**
	 * Each call registers the same callbacks object again, and onCreate already calls this once,
	 * so a second call would count every activity twice.
	 */
	public void registerLifecycleCallbacks() {
		if (lifecycleCallbacks == null) {
			lifecycleCallbacks = createLifecycleCallbacks();
		}

		registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public int getActivityCount() {
		return activityCount;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.lifecycleCallbacks = createLifecycleCallbacks();

		registerLifecycleCallbacks();
		StoragePaths.init();
		DataPaths.init(getApplicationContext());
		loadFonts();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
