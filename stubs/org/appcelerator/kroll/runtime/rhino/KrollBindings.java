// Stand-in for the Titanium SDK, the host, which is not served. Maps proxy class names to the Rhino prototype classes that the modules' generated bindings register.
package org.appcelerator.kroll.runtime.rhino;

import java.util.LinkedHashMap;
import java.util.Map;

import org.appcelerator.kroll.KrollProxy;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;

public class KrollBindings
{
	static final Map<String, Class<? extends Proxy>> externalBindings = new LinkedHashMap<String, Class<? extends Proxy>>();

	public static void addExternalBinding(String proxyClassName, Class<? extends Proxy> prototypeClass)
	{
		externalBindings.put(proxyClassName, prototypeClass);
	}

	static void dispose()
	{
		externalBindings.clear();
		KrollGeneratedBindings.dispose();
	}

	/**
	 * The shared prototype of a class: its first instance, made here with its prototype methods.
	 */
	static Proxy getPrototype(Class<? extends Proxy> prototypeClass)
	{
		try {
			Proxy prototype = (Proxy) prototypeClass.getMethod("getProxyPrototype").invoke(null);
			if (prototype == null) {
				prototype = prototypeClass.getDeclaredConstructor().newInstance();
				prototype.setParentScope(RhinoRuntime.getGlobalScope());
				prototype.activatePrototypeMap(prototype.getMaxPrototypeId());
			}
			return prototype;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The constructor of a proxy class, for script to call with or without new.
	 */
	public static Object getProxyBinding(Context cx, Scriptable scope, String proxyClassName,
			Class<? extends Proxy> prototypeClass)
	{
		Proxy prototype = getPrototype(prototypeClass);
		IdFunctionObject constructor = (IdFunctionObject) prototype.get("constructor", prototype);
		constructor.markAsConstructor(prototype);
		return constructor;
	}

	public static Scriptable createObject(KrollProxy proxy)
	{
		return getPrototype(externalBindings.get(proxy.getClass().getName())).newObject(proxy);
	}
}
