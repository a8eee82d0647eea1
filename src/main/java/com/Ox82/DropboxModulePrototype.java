/*
 * Exposes the Dropbox module to Rhino JavaScript as a prototype object whose members are numbered.
 * Rhino turns a property name into a small integer through findPrototypeId or findInstanceIdInfo.
 * initPrototypeId, execIdCall, getInstanceIdValue and setInstanceIdValue then act on that number.
 * The methods createClient and createSession build new client or session proxies. The Session and
 * Client properties return proxy bindings that are fetched once and cached per prototype. The
 * first instance of this exact class becomes a static singleton, and the other instances use it as
 * their prototype until dispose clears it.
 */
package com.Ox82;

import org.appcelerator.kroll.KrollModulePrototype;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollBindings;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.ProxyFactory;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class DropboxModulePrototype extends KrollModulePrototype
	{

	/**
	 * Set by the first constructor call and cleared by dispose; getPrototype chains every other
	 * instance to it.
	 */
	private static DropboxModulePrototype dropboxModulePrototype;
	private static final String TAG = "DropboxModulePrototype";
	private static final boolean DBG = TiConfig.LOGD;

	private static final String CLASS_TAG = "DropboxModule";

	public DropboxModulePrototype()
	{
		// Only the first instance of exactly this class claims the singleton slot. A subclass
		// instance never registers, and later instances leave the first one in place.
		if (dropboxModulePrototype == null) {
			if (getClass().equals(DropboxModulePrototype.class)) {
				dropboxModulePrototype = this;
				KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
			}
		}
		this.isModule = true;
		// Each call publishes a module constant whose value is the string given as the third
		// argument.
		putConst("THUMB_BESTFIT_320_240", this, "BESTFIT_320x240");
		putConst("THUMB_ICON_64_64", this, "ICON_64x64");
		putConst("THUMB_BESTFIT_960_640", this, "BESTFIT_960x640");
		putConst("THUMB_BESTFIT_480_320", this, "BESTFIT_480x320");
		putConst("DROPBOX_ROOT_DROPBOX", this, "DROPBOX");
		putConst("THUMB_ICON_128_128", this, "ICON_128x128");
		putConst("DROPBOX_ROOT_APP_FOLDER", this, "APP_FOLDER");
		putConst("THUMB_ICON_32_32", this, "ICON_32x32");
		putConst("THUMB_BESTFIT_1024_768", this, "BESTFIT_1024x768");
		putConst("THUMB_BESTFIT_640_480", this, "BESTFIT_640x480");
	}

	public static DropboxModulePrototype getProxyPrototype()
	{
		return dropboxModulePrototype;
	}

	/**
	 * Builds the chain instance, then singleton, then parent module prototype, so members found on
	 * the singleton are visible from every instance.
	 */
	public Scriptable getPrototype()
	{
		if (this == dropboxModulePrototype) {
			return KrollModulePrototype.getProxyPrototype();
		} else {
			return dropboxModulePrototype;
		}
	}
	/**
	 * After this call, the next instance constructed becomes the singleton and registers again.
	 */
	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		dropboxModulePrototype = null;
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollModulePrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		return KrollProxy.createProxy(com.Ox82.DropboxModule.class, getRhinoObject(), args, creationUrl);
	}

	 /**
	  * Cached proxy bindings, filled lazily by getInstanceIdValue or replaced by
	  * setInstanceIdValue when given a Proxy value.
	  */
	 private Object API_Session  = null;

	 private Object API_Client  = null;

	/**
	 * Prototype ids run from 1 to 3 and instance ids from 1 to 2, each in their own numbering; the
	 * MAX constants tell Rhino how many of each exist.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_createClient = Id_constructor + 1;
	private static final int Id_createSession = Id_createClient + 1;
	public static final int MAX_PROTOTYPE_ID = Id_createSession;
	private static final int Id_Session = 1;
	private static final int Id_Client = Id_Session + 1;
	private static final int ISTART = 0;
	public static final int MAX_INSTANCE_ID = Id_Client;

	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	/**
	 * Picks the one candidate name by length, then confirms it by reference or equals. For
	 * example, "createClient" (length 12) yields 2, while "createClients" (length 13) is checked
	 * against "createSession" and yields 0, meaning it is not a prototype member.
	 */
	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 11) {
			X = "constructor";
			id = Id_constructor;
		} else if (s_length == 12) {
			X = "createClient";
			id = Id_createClient;
		} else if (s_length == 13) {
			X = "createSession";
			id = Id_createSession;
		}
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}
		return id;
	}

	protected void initPrototypeId(int id)
	{
		String name;
		int arity;
		switch (id) {
			case Id_constructor :
				arity = 0;
				name = "constructor";
				break;
			case Id_createClient :
				arity = 1;
				name = "createClient";
				break;
			case Id_createSession :
				arity = 1;
				name = "createSession";
				break;
			default :
				super.initPrototypeId(id);
				return;
		}
		// Ids this class does not know are passed to the parent in the default case, which returns
		// before this line.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions registered under another tag belong to the parent prototype.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// Walks up the prototype chain to the nearest object of this class.
		while (thisObj != null && !(thisObj instanceof DropboxModulePrototype)) {
			thisObj = thisObj.getPrototype();
		}
		DropboxModulePrototype proto = (DropboxModulePrototype) thisObj;
		int id = f.methodId();
		Object returnValue;
		switch (id) {
			case Id_constructor :
				returnValue = jsConstructor(scope, args);
				break;
			case Id_createClient :

				// Creates a new instance of the registered proxy
				returnValue = ProxyFactory.createRhinoProxy(cx, scope, "com.Ox82.ClientProxy", args);

				break;
			case Id_createSession :

				// Creates a new instance of the registered proxy
				returnValue = ProxyFactory.createRhinoProxy(cx, scope, "com.Ox82.SessionProxy", args);

				break;
			default :
				// Reached only if an id tagged with this class lies outside 1 to 3.
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return returnValue;
	}

	protected int getMaxInstanceId()
	{
		return MAX_INSTANCE_ID;
	}

	/**
	 * Uses the same length-then-equals match as findPrototypeId. A found id is packed with the
	 * PERMANENT attribute, so script cannot delete the Session and Client properties.
	 */
	protected int findInstanceIdInfo(String s)
	{
		int id = 0;
		String X = null;
		int s_length = s.length();
		if (s_length == 6) {
			X = "Client";
			id = Id_Client;
		} else if (s_length == 7) {
			X = "Session";
			id = Id_Session;
		}
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}
		if (id != 0) {
			id = instanceIdInfo(ISTART + ScriptableObject.PERMANENT, id);
		}
		return id;
	}

	protected String getInstanceIdName(int id)
	{
		switch (id) {
			case Id_Session :
				return "Session";
			case Id_Client :
				return "Client";
		}
		throw new IllegalArgumentException(String.valueOf(id));
	}

	protected Object getInstanceIdValue(int id, Scriptable start)
	{
		// Values live on the nearest object of this class in start's chain, falling back to this
		// object when none is found.
		DropboxModulePrototype self = this;
		while (start != null && !(start instanceof DropboxModulePrototype)) {
			start = start.getPrototype();
		}
		if (start instanceof DropboxModulePrototype) {
			self = (DropboxModulePrototype) start;
		}
		Object result = null;
		switch (id) {
			case Id_Session :

				// The binding is looked up once through the current context and the global scope,
				// then reused on later reads.
				if (self.API_Session == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					self.API_Session = KrollBindings.getProxyBinding(cx, scope, "com.Ox82.SessionProxy", SessionProxyPrototype.class);
				}

				result = self.API_Session;

				break;
			case Id_Client :

				if (self.API_Client == null) {
					Context cx = Context.getCurrentContext();
					Scriptable scope = RhinoRuntime.getGlobalScope();
					self.API_Client = KrollBindings.getProxyBinding(cx, scope, "com.Ox82.ClientProxy", ClientProxyPrototype.class);
				}

				result = self.API_Client;

				break;
			default :
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return result;
	}

	protected void setInstanceIdValue(int id, Scriptable owner, Object value)
	{
		Scriptable realOwner = owner;
		DropboxModulePrototype self = this;
		while (owner != null && !(owner instanceof DropboxModulePrototype)) {
			owner = owner.getPrototype();
		}
		if (owner instanceof DropboxModulePrototype) {
			self = (DropboxModulePrototype) owner;
		}
		switch (id) {
			case Id_Session :

				// A Proxy value replaces the cached binding. Any other value is defined as an
				// ordinary property of the same name on the original owner object.
				if (value instanceof Proxy) {
					self.API_Session = value;
				} else {
					defineProperty(realOwner, "Session", value, ScriptableObject.EMPTY);
				}

				break;
			case Id_Client :

				if (value instanceof Proxy) {
					self.API_Client = value;
				} else {
					defineProperty(realOwner, "Client", value, ScriptableObject.EMPTY);
				}

				break;
			default :
				throw new IllegalArgumentException(String.valueOf(id));
		}
	}

	public String getClassName()
	{
		return CLASS_TAG;
	}
}
