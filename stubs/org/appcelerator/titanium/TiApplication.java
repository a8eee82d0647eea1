// Stand-in for the Titanium SDK, the host, which is not served. The application: keeps the app info and stylesheet, and knows the root and the current activity.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;

import org.appcelerator.kroll.common.Log;

public class TiApplication extends Application
{
	private static final String TAG = "TiApplication";
	private static TiApplication tiApp;

	protected ITiAppInfo appInfo;
	protected TiStylesheet stylesheet;
	Activity rootActivity, currentActivity;

	public static TiApplication getInstance()
	{
		return tiApp;
	}

	public static Activity getAppRootOrCurrentActivity()
	{
		return tiApp.rootActivity != null ? tiApp.rootActivity : tiApp.currentActivity;
	}

	public static Activity getAppCurrentActivity()
	{
		return tiApp.currentActivity;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		tiApp = this;
	}

	public ITiAppInfo getAppInfo()
	{
		return appInfo;
	}

	public TiStylesheet getStylesheet()
	{
		return stylesheet;
	}

	public void postAppInfo()
	{
		Log.i(TAG, "Application " + appInfo.getId() + " " + appInfo.getName() + " " + appInfo.getVersion());
	}

	public void postOnCreate()
	{
	}

	public void verifyCustomModules(TiRootActivity rootActivity)
	{
	}
}
