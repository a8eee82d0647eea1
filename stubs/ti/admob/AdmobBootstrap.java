// Stand-in for the ti.admob module's bootstrap, which is not served: registered by the app, it sets nothing up.
package ti.admob;

import org.appcelerator.kroll.KrollExternalModule;

public class AdmobBootstrap implements KrollExternalModule
{
	public void bootstrap()
	{
	}
}
