package host;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/** AssetManager.list as on a phone: the names directly under a folder (Robolectric lists nested files as "dir/file"). */
@Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public class HostAssets extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		TreeSet<String> names = new TreeSet<>();
		for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) names.add(name.split("/")[0]);
		return names.toArray(new String[0]);
	}
}
