// Stand-in for the ti.inappbilling module's bootstrap, which is not served: registered by the app, it sets nothing up.
package ti.inappbilling;

import org.appcelerator.kroll.KrollExternalModule;

public class InappbillingBootstrap implements KrollExternalModule
{
	public void bootstrap()
	{
	}
}
