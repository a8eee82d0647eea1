// Stand-in for the Titanium SDK, the host, which is not served. A script object whose Java side is a proxy; joins the hooks of the module's Rhino prototypes to Rhino.
package org.appcelerator.kroll.runtime.rhino;

import org.appcelerator.kroll.KrollObject;
import org.appcelerator.kroll.KrollProxySupport;
import org.mozilla.javascript.IdScriptableObject;
import org.mozilla.javascript.Scriptable;

public abstract class Proxy extends IdScriptableObject
{
	protected boolean isModule = false;
	private KrollProxySupport proxy;

	public KrollProxySupport getProxy()
	{
		return proxy;
	}

	protected KrollObject getRhinoObject()
	{
		return new KrollObject(this);
	}

	protected Class<? extends Proxy> getParent()
	{
		return null;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return null;
	}

	protected int getMaxPrototypeId()
	{
		return 0;
	}

	/**
	 * A new script object of this prototype's class; the class's first instance is its prototype.
	 */
	Proxy newObject(KrollProxySupport proxy)
	{
		try {
			Proxy object = getClass().getDeclaredConstructor().newInstance();
			object.setParentScope(RhinoRuntime.getGlobalScope());
			object.proxy = proxy;
			return object;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected Object jsConstructor(Scriptable scope, Object[] args)
	{
		Proxy object = newObject(null);
		object.proxy = object.createProxy(null, args);
		return object;
	}

	protected Object getInstanceIdValue(int id)
	{
		return getInstanceIdValue(id, this);
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		return super.getInstanceIdValue(id);
	}

	protected void setInstanceIdValue(int id, Object value)
	{
		setInstanceIdValue(id, this, value);
	}

	protected void setInstanceIdValue(int id, Scriptable owner, Object value)
	{
		super.setInstanceIdValue(id, value);
	}
}
