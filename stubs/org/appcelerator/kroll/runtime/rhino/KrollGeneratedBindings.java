// Stand-in for the Titanium SDK, the host, which is not served. Knows the prototype classes in use, so that a new runtime disposes of them.
package org.appcelerator.kroll.runtime.rhino;

import java.util.HashSet;
import java.util.Set;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxyPrototype;

public class KrollGeneratedBindings
{
	private static final Set<Class<? extends Proxy>> usedPrototypeClasses = new HashSet<Class<? extends Proxy>>();

	public static void registerUsedPrototypeClass(Class<? extends Proxy> prototypeClass)
	{
		usedPrototypeClasses.add(prototypeClass);
	}

	static void dispose()
	{
		for (Class<? extends Proxy> prototypeClass : usedPrototypeClasses) {
			try {
				prototypeClass.getMethod("dispose").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		usedPrototypeClasses.clear();
		KrollModulePrototype.dispose();
		KrollProxyPrototype.dispose();
	}
}
