// Stand-in for the Titanium SDK, the host, which is not served. The prototype that every proxy prototype chains to.
package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.ScriptableObject;

public class KrollProxyPrototype extends Proxy
{
	private static KrollProxyPrototype proxyPrototype;

	public static KrollProxyPrototype getProxyPrototype()
	{
		if (proxyPrototype == null) {
			proxyPrototype = new KrollProxyPrototype();
			proxyPrototype.setPrototype(ScriptableObject.getObjectPrototype(RhinoRuntime.getGlobalScope()));
		}
		return proxyPrototype;
	}

	public static void dispose()
	{
		proxyPrototype = null;
	}

	public String getClassName()
	{
		return "KrollProxy";
	}
}
