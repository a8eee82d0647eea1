// Stand-in for the com.droisys.twitter module, which is not served: its app-creation hook keeps the application.
package com.droisys.twitter;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;

public class TwitterModule extends KrollModule
{
	private static TiApplication application;

	public static void onAppCreate(TiApplication app)
	{
		application = app;
	}

	public static TiApplication getApplication()
	{
		return application;
	}
}
