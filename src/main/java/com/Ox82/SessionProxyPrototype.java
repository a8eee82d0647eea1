/*
 * Binds the session proxy's link, isLinked and unlink methods into Rhino JavaScript through
 * numeric member ids. findPrototypeId maps a called name to an id, and initPrototypeId defines the
 * function with its arity. execIdCall dispatches to a wrapper that unwraps the Java SessionProxy
 * from the script object, converts arguments and return value, and rethrows any failure as a
 * script error. As with the module prototype, the first instance of this exact class becomes a
 * static singleton that the other instances take as their prototype until dispose clears it.
 */
package com.Ox82;

import java.util.HashMap;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyPrototype;
import org.appcelerator.kroll.KrollProxySupport;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.kroll.runtime.rhino.KrollGeneratedBindings;
import org.appcelerator.kroll.runtime.rhino.Proxy;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.IdFunctionObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class SessionProxyPrototype extends KrollProxyPrototype
{

	/**
	 * Set by the first constructor call of this exact class and cleared by dispose.
	 */
	private static SessionProxyPrototype sessionProxyPrototype;
	private static final String TAG = "SessionProxyPrototype";
	private static final boolean DBG = TiConfig.LOGD;

	private static final String CLASS_TAG = "SessionProxy";

	public static SessionProxyPrototype getProxyPrototype()
	{
		return sessionProxyPrototype;
	}

	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		sessionProxyPrototype = null;
	}

	public SessionProxyPrototype()
	{
		if (sessionProxyPrototype == null) {
			if (getClass().equals(SessionProxyPrototype.class)) {
				sessionProxyPrototype = this;
				KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
			}
		}
	}

	/**
	 * Builds the chain instance, then singleton, then parent proxy prototype.
	 */
	public Scriptable getPrototype()
	{
		if (this == sessionProxyPrototype) {
			return KrollProxyPrototype.getProxyPrototype();
		} else {
			return sessionProxyPrototype;
		}
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// Creates the Java SessionProxy bound to this prototype's Rhino object, passing the
		// script's constructor arguments.
		return KrollProxy.createProxy(com.Ox82.SessionProxy.class, getRhinoObject(), args, creationUrl);
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     link
	///////////////////////////////////////////////////////////////// 

	public void link(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "link()");
		}
		try {
			SessionProxy thisProxy = (SessionProxy) ((Proxy) thisObj).getProxy();
			// Extra arguments are ignored; passing none is an error reported to script.
			if (args.length < 1) {
				throw new IllegalArgumentException("link: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The first argument is converted to a Java map. A value that does not convert to a
			// HashMap fails the cast and is rethrown as a script error.
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.link(params);

		} catch (Throwable t) {
			// Wraps any Java throwable, including the argument error above, into a Rhino exception
			// thrown back to script.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     isLinked
	///////////////////////////////////////////////////////////////// 

	public Object isLinked(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "isLinked()");
		}
		Object returnValue;
		try {
			SessionProxy thisProxy = (SessionProxy) ((Proxy) thisObj).getProxy();

			Boolean javaReturn = thisProxy.isLinked();

			// The Boolean result becomes a JavaScript boolean.
			returnValue = TypeConverter.javaObjectToJsObject(javaReturn, this);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
			// Only satisfies definite assignment, since the call above always throws.
			returnValue = Undefined.instance;
		}
		return returnValue;

	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     unlink
	///////////////////////////////////////////////////////////////// 

	public void unlink(Context cx, Scriptable thisObj, Object[] args)
	{
		if (DBG) {
			Log.d(TAG, "unlink()");
		}
		try {
			SessionProxy thisProxy = (SessionProxy) ((Proxy) thisObj).getProxy();

			// Clears the Dropbox session and the saved token pair.
			thisProxy.unlink();

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	private static final int Id_constructor = 1;
	private static final int Id_link = Id_constructor + 1;
	private static final int Id_isLinked = Id_link + 1;
	private static final int Id_unlink = Id_isLinked + 1;
	public static final int MAX_PROTOTYPE_ID = Id_unlink;
	/**
	 * There are no instance properties, so only prototype ids are looked up.
	 */
	public static final int MAX_INSTANCE_ID = - 1;

	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// The length picks one candidate and equals confirms it. For example, "lonk" (length 4) is
		// checked against "link" and yields 0, and "unlinked" (length 8) is checked against
		// "isLinked" and also yields 0.
		switch (s.length()) {
			case 4 :
				X = "link";
				id = Id_link;
				break;
			case 6 :
				X = "unlink";
				id = Id_unlink;
				break;
			case 8 :
				X = "isLinked";
				id = Id_isLinked;
				break;
			case 11 :
				X = "constructor";
				id = Id_constructor;
				break;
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
			case Id_link :
				arity = 1;
				name = "link";
				break;
			case Id_isLinked :
				arity = 0;
				name = "isLinked";
				break;
			case Id_unlink :
				arity = 0;
				name = "unlink";
				break;
			default :
				super.initPrototypeId(id);
				return;
		}
		// Only link takes an argument; its arity of 1 is what the function's length reports.
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions registered under another tag, such as inherited ones, go to the parent.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		while (thisObj != null && !(thisObj instanceof SessionProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		SessionProxyPrototype proto = (SessionProxyPrototype) thisObj;
		int id = f.methodId();
		Object returnValue;
		switch (id) {
			case Id_constructor :
				returnValue = jsConstructor(scope, args);
				break;
			case Id_link :

				link(cx, thisObj, args);
				// link and unlink return nothing, so script receives undefined.
				returnValue = Undefined.instance;

				break;
			case Id_isLinked :

				returnValue = isLinked(cx, thisObj, args);

				break;
			case Id_unlink :

				unlink(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			default :
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return returnValue;
	}

	public String getClassName()
	{
		return CLASS_TAG;
	}
}
