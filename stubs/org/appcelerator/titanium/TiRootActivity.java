// Stand-in for the Titanium SDK, the host, which is not served. The app's first activity: it becomes the root activity and has the app verify its modules.
package org.appcelerator.titanium;

import android.os.Bundle;

public class TiRootActivity extends TiBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TiApplication app = (TiApplication) getApplication();
		app.rootActivity = this;
		app.verifyCustomModules(this);
	}
}
