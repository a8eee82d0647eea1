// Stand-in for the ti.map module's bootstrap, which is not served: registered by the app, it sets nothing up.
package ti.map;

import org.appcelerator.kroll.KrollExternalModule;

public class MapBootstrap implements KrollExternalModule
{
	public void bootstrap()
	{
	}
}
