// Stand-in for the Titanium SDK, the host, which is not served. Reads an app asset through the app's asset crypt first, then from the app's assets.
package org.appcelerator.kroll.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.appcelerator.titanium.TiApplication;

public class KrollAssetHelper
{
	public interface AssetCrypt
	{
		String readAsset(String path);
	}

	private static AssetCrypt assetCrypt;

	public static void setAssetCrypt(AssetCrypt crypt)
	{
		assetCrypt = crypt;
	}

	public static String readAsset(String path) throws IOException
	{
		String source = assetCrypt != null ? assetCrypt.readAsset(path) : null;
		if (source == null) {
			try (InputStream in = TiApplication.getInstance().getAssets().open(path)) {
				source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		return source;
	}
}
