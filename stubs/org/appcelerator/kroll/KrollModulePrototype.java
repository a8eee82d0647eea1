// Stand-in for the Titanium SDK, the host, which is not served. The prototype that every module prototype chains to.
package org.appcelerator.kroll;

public class KrollModulePrototype extends KrollProxyPrototype
{
	private static KrollModulePrototype modulePrototype;

	public static KrollModulePrototype getProxyPrototype()
	{
		if (modulePrototype == null) {
			modulePrototype = new KrollModulePrototype();
			modulePrototype.setPrototype(KrollProxyPrototype.getProxyPrototype());
		}
		return modulePrototype;
	}

	public static void dispose()
	{
		modulePrototype = null;
	}

	public String getClassName()
	{
		return "KrollModule";
	}
}
