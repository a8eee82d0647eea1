package com.Ox82;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

/**
 * The module that script requires. SessionProxy sets its key, secret and root; getAPI builds the
 * Dropbox API from them and restores the token pair that SessionProxy stored.
 */
public class DropboxModule extends KrollModule
{
	private static DropboxModule instance = null;
	private static TiApplication application = null;

	public String key = null;
	public String secret = null;
	/**
	 * The name of a Session.AccessType, as the DROPBOX_ROOT_* constants give it.
	 */
	public String root = "DROPBOX";

	private DropboxAPI<AndroidAuthSession> api = null;
	private String apiSettings = null;

	public DropboxModule()
	{
		super();
		instance = this;
	}

	public static DropboxModule sharedInstance()
	{
		return instance;
	}

	public static void onAppCreate(TiApplication app)
	{
		application = app;
	}

	/**
	 * Built on first use, and built anew once the key, secret or root has changed.
	 */
	public DropboxAPI<AndroidAuthSession> getAPI()
	{
		String settings = key + "\n" + secret + "\n" + root;
		if (api == null || !settings.equals(apiSettings)) {
			AppKeyPair appKeys = new AppKeyPair(key, secret);
			AccessType accessType = AccessType.valueOf(root);
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
			String tokenKey = preferences.getString("Dropbox.Key", null);
			String tokenSecret = preferences.getString("Dropbox.Secret", null);
			AndroidAuthSession session;
			if (tokenKey != null && tokenSecret != null) {
				session = new AndroidAuthSession(appKeys, accessType, new AccessTokenPair(tokenKey, tokenSecret));
			} else {
				session = new AndroidAuthSession(appKeys, accessType);
			}
			api = new DropboxAPI<AndroidAuthSession>(session);
			apiSettings = settings;
		}
		return api;
	}
}
