package net.tordavex.familylocationsad;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * The app's asset crypt. These sources hold none of the app's encrypted scripts, so every asset is
 * read as a plain asset.
 */
public final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
	public String readAsset(String path)
	{
		return null;
	}
}
