// Stand-in for the Titanium SDK, the host, which is not served. The Java side of a script object.
package org.appcelerator.kroll;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;

public class KrollProxy implements KrollProxySupport
{
	private KrollObject krollObject;

	/**
	 * Makes the proxy of a script object and hands it the creation dict, the script's first argument.
	 */
	public static KrollProxy createProxy(Class<? extends KrollProxy> proxyClass, KrollObject object, Object[] args,
			String creationUrl)
	{
		KrollProxy proxy;
		try {
			proxy = proxyClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
		proxy.krollObject = object;
		Object options = args.length > 0 ? TypeConverter.jsObjectToJavaObject(args[0], object.scriptable) : null;
		proxy.handleCreationDict(options instanceof KrollDict ? (KrollDict) options : new KrollDict());
		return proxy;
	}

	public void handleCreationDict(KrollDict options)
	{
	}

	/**
	 * A proxy that Java made gets its script object from its class's binding when first asked.
	 */
	public KrollObject getKrollObject()
	{
		if (krollObject == null) {
			krollObject = new KrollObject(KrollBindings.createObject(this));
		}
		return krollObject;
	}
}
