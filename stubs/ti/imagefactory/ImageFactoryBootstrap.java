// Stand-in for the ti.imagefactory module's bootstrap, which is not served: registered by the app, it sets nothing up.
package ti.imagefactory;

import org.appcelerator.kroll.KrollExternalModule;

public class ImageFactoryBootstrap implements KrollExternalModule
{
	public void bootstrap()
	{
	}
}
