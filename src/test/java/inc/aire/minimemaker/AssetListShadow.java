package inc.aire.minimemaker;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's part (set in robolectric.properties): Robolectric's AssetManager.list() also reports
 * the files of subfolders ("friends/thumb/red.gif"); Android lists a folder's own entries only.
 */
@Implements(AssetManager.class)
public class AssetListShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        return Arrays.stream(ShadowArscAssetManager14.nativeList(ptr, path)).map(name -> name.split("/")[0])
                .distinct().sorted().toArray(String[]::new);
    }
}
