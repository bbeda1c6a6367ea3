/*
 * Application base that installs MultiDex as soon as the base context is attached, so classes in
 * secondary dex files can load.
 */
package inc.aire.minimemaker;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class MultiDexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
