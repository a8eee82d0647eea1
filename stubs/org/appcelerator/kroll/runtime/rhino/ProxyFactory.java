// Stand-in for the Titanium SDK, the host, which is not served.
package org.appcelerator.kroll.runtime.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

public class ProxyFactory
{
	public static Object createRhinoProxy(Context cx, Scriptable scope, String proxyClassName, Object[] args)
	{
		return KrollBindings.getPrototype(KrollBindings.externalBindings.get(proxyClassName)).jsConstructor(scope, args);
	}
}
