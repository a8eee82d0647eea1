// Stand-in for the com.droisys.twitter module's bootstrap, which is not served: registered by the app, it sets nothing up.
package com.droisys.twitter;

import org.appcelerator.kroll.KrollExternalModule;

public class TwitterBootstrap implements KrollExternalModule
{
	public void bootstrap()
	{
	}
}
