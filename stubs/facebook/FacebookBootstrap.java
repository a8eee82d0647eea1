// Stand-in for the facebook module's bootstrap, which is not served: registered by the app, it sets nothing up.
package facebook;

import org.appcelerator.kroll.KrollExternalModule;

public class FacebookBootstrap implements KrollExternalModule
{
	public void bootstrap()
	{
	}
}
