/*
 * Exposes the Java ClientProxy's methods to Rhino script through numeric ids. findPrototypeId
 * turns a property name into an id, initPrototypeId registers that id as a function with its name
 * and arity under CLASS_TAG, and execIdCall sends each tagged call to the matching wrapper method.
 * Each wrapper finds the ClientProxy behind the script object, requires at least one argument,
 * converts the first argument to Java (a map, or a path string for the two cancel calls) and
 * forwards it. Any Throwable along the way is rethrown into script. The first instance of exactly
 * this class becomes the shared static prototype, and dispose clears it.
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

/**
 * Rhino prototype for ClientProxy. It routes the client's script methods to the Java proxy by
 * numeric id.
 */
public class ClientProxyPrototype extends KrollProxyPrototype
{

	/**
	 * The shared prototype. The first constructor call on exactly this class sets it; it stays
	 * null before that and again after dispose.
	 */
	private static ClientProxyPrototype clientProxyPrototype;
	private static final String TAG = "ClientProxyPrototype";
	/**
	 * Read once when the class loads; it gates the debug log line at the top of every wrapper and
	 * in dispose.
	 */
	private static final boolean DBG = TiConfig.LOGD;

	/**
	 * Serves three uses: it tags each method in initPrototypeMethod, execIdCall checks for it with
	 * hasTag to tell these functions from inherited ones, and getClassName returns it.
	 */
	private static final String CLASS_TAG = "ClientProxy";

	public static ClientProxyPrototype getProxyPrototype()
	{
		return clientProxyPrototype;
	}

	/**
	 * After this runs, the next instance of exactly this class is the one that becomes the shared
	 * prototype again.
	 */
	public static void dispose()
	{
		if (DBG) {
			Log.d(TAG, "dispose()");
		}
		clientProxyPrototype = null;
	}

	public ClientProxyPrototype()
	{
		// Later instances, and any instance of a subclass, skip this block, so only one object
		// holds the shared role and is registered with the bindings.
		if (clientProxyPrototype == null) {
			if (getClass().equals(ClientProxyPrototype.class)) {
				clientProxyPrototype = this;
				KrollGeneratedBindings.registerUsedPrototypeClass(getClass());
			}
		}
	}

	public Scriptable getPrototype()
	{
		// The shared prototype chains to the general Kroll proxy prototype, and every other
		// instance chains to the shared one. This gives the lookup order: instance, then
		// ClientProxy methods, then Kroll proxy methods.
		if (this == clientProxyPrototype) {
			return KrollProxyPrototype.getProxyPrototype();
		} else {
			return clientProxyPrototype;
		}
	}

	@Override
	protected Class<? extends Proxy> getParent()
	{
		// Names the parent prototype class for the binding machinery, matching the chain that
		// getPrototype builds.
		return KrollProxyPrototype.class;
	}

	protected KrollProxySupport createProxy(String creationUrl, Object[] args)
	{
		// The new ClientProxy gets this prototype's Rhino object as its script side, plus the
		// creation arguments and URL, so script calls on it resolve through the ids below.
		return KrollProxy.createProxy(com.Ox82.ClientProxy.class, getRhinoObject(), args, creationUrl);
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     loadAccountInfo
	///////////////////////////////////////////////////////////////// 

	public void loadAccountInfo(Context cx, Scriptable thisObj, Object[] args)
	{
		// Every wrapper follows the same order: log, find the proxy, check the argument count,
		// convert, forward. A failure at any step ends in the catch below.
		if (DBG) {
			Log.d(TAG, "loadAccountInfo()");
		}
		try {
			// thisObj must be a Rhino Proxy wrapping a ClientProxy; any other object fails this
			// cast, and the catch turns that failure into a script error.
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			// Only the count is checked. Arguments after the first are ignored, and a first
			// argument of the wrong kind fails at the cast below.
			if (args.length < 1) {
				throw new IllegalArgumentException("loadAccountInfo: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The script's options object becomes a HashMap. A first argument that does not
			// convert to a map fails the cast, and the call never reaches the proxy.
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.loadAccountInfo(params);

		} catch (Throwable t) {
			// The Throwable is rethrown as a Rhino runtime exception, so script code can catch it
			// with try/catch, as the tests do for an unreadable upload file.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     loadMetadata
	///////////////////////////////////////////////////////////////// 

	public void loadMetadata(Context cx, Scriptable thisObj, Object[] args)
	{
		// Same order as loadAccountInfo; only the proxy method that receives the converted options
		// differs.
		if (DBG) {
			Log.d(TAG, "loadMetadata()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("loadMetadata: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.loadMetadata(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     loadThumbnail
	///////////////////////////////////////////////////////////////// 

	public void loadThumbnail(Context cx, Scriptable thisObj, Object[] args)
	{
		// Same checks as the other map-taking wrappers; the thumbnail options go to the proxy
		// unchanged.
		if (DBG) {
			Log.d(TAG, "loadThumbnail()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("loadThumbnail: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.loadThumbnail(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     copyPath
	///////////////////////////////////////////////////////////////// 

	public void copyPath(Context cx, Scriptable thisObj, Object[] args)
	{
		// The copy's options, such as source and target path, travel in the single converted map.
		if (DBG) {
			Log.d(TAG, "copyPath()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("copyPath: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.copyPath(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     movePath
	///////////////////////////////////////////////////////////////// 

	public void movePath(Context cx, Scriptable thisObj, Object[] args)
	{
		// Identical in shape to copyPath; only the proxy method differs.
		if (DBG) {
			Log.d(TAG, "movePath()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("movePath: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.movePath(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     createFolder
	///////////////////////////////////////////////////////////////// 

	public void createFolder(Context cx, Scriptable thisObj, Object[] args)
	{
		// One argument is required even though it is a plain options object.
		if (DBG) {
			Log.d(TAG, "createFolder()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("createFolder: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.createFolder(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     deletePath
	///////////////////////////////////////////////////////////////// 

	public void deletePath(Context cx, Scriptable thisObj, Object[] args)
	{
		// Same pattern; a missing argument is reported with this method's own name in the message.
		if (DBG) {
			Log.d(TAG, "deletePath()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("deletePath: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.deletePath(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     cancelFileLoad
	///////////////////////////////////////////////////////////////// 

	public void cancelFileLoad(Context cx, Scriptable thisObj, Object[] args)
	{
		// One of two wrappers whose argument is a bare path rather than an options map.
		if (DBG) {
			Log.d(TAG, "cancelFileLoad()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("cancelFileLoad: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// A non-string first argument, such as an options object, fails this cast and reaches
			// script as an error.
			String path = (String) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.cancelFileLoad(path);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     loadFile
	///////////////////////////////////////////////////////////////// 

	public void loadFile(Context cx, Scriptable thisObj, Object[] args)
	{
		// Converts the options map and forwards it; anything the proxy throws goes through the
		// same catch.
		if (DBG) {
			Log.d(TAG, "loadFile()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("loadFile: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.loadFile(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     uploadFile
	///////////////////////////////////////////////////////////////// 

	public void uploadFile(Context cx, Scriptable thisObj, Object[] args)
	{
		// Errors the proxy throws synchronously, such as a local file it cannot read, reach the
		// caller's try/catch through the catch below.
		if (DBG) {
			Log.d(TAG, "uploadFile()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("uploadFile: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.uploadFile(params);

		} catch (Throwable t) {
			// The ClientTest case with a missing local file depends on this rethrow to find "Can't
			// read file" in e.message.
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     cancelFileUpload
	///////////////////////////////////////////////////////////////// 

	public void cancelFileUpload(Context cx, Scriptable thisObj, Object[] args)
	{
		// Like cancelFileLoad, this takes the path of the transfer as a string, not a map.
		if (DBG) {
			Log.d(TAG, "cancelFileUpload()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("cancelFileUpload: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			// The string must match the path the upload was started with; ClientTest cancels
			// '/big.txt' after uploading to '/big.txt'.
			String path = (String) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.cancelFileUpload(path);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     sharePath
	///////////////////////////////////////////////////////////////// 

	public void sharePath(Context cx, Scriptable thisObj, Object[] args)
	{
		// Same map-taking pattern as the load and path wrappers.
		if (DBG) {
			Log.d(TAG, "sharePath()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("sharePath: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.sharePath(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     searchPath
	///////////////////////////////////////////////////////////////// 

	public void searchPath(Context cx, Scriptable thisObj, Object[] args)
	{
		// The search options, such as the path and query, travel in the converted map.
		if (DBG) {
			Log.d(TAG, "searchPath()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("searchPath: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.searchPath(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     getRevisions
	///////////////////////////////////////////////////////////////// 

	public void getRevisions(Context cx, Scriptable thisObj, Object[] args)
	{
		// Forwards the options map; the proxy receives it after the one-argument check.
		if (DBG) {
			Log.d(TAG, "getRevisions()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("getRevisions: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.getRevisions(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	
	/////////////////////////////////////////////////////////////////
	// JSFunction     restorePath
	///////////////////////////////////////////////////////////////// 

	public void restorePath(Context cx, Scriptable thisObj, Object[] args)
	{
		// The last of the fifteen wrappers, each with the same conversion and error handling.
		if (DBG) {
			Log.d(TAG, "restorePath()");
		}
		try {
			ClientProxy thisProxy = (ClientProxy) ((Proxy) thisObj).getProxy();
			if (args.length < 1) {
				throw new IllegalArgumentException("restorePath: Invalid number of arguments. Expected 1 but got " + args.length);
			}
			HashMap params = (HashMap) TypeConverter.jsObjectToJavaObject(args[0], thisObj);
			

			thisProxy.restorePath(params);

		} catch (Throwable t) {
			Context.throwAsScriptRuntimeEx(t);
		}
	}

	/**
	 * The ids are consecutive from 1: constructor 1, loadAccountInfo 2, and so on up to
	 * restorePath 16. Id 0 means "no such name". A new method needs an id at the end of this
	 * chain, a new MAX_PROTOTYPE_ID, and cases in findPrototypeId, initPrototypeId and execIdCall.
	 */
	private static final int Id_constructor = 1;
	private static final int Id_loadAccountInfo = Id_constructor + 1;
	private static final int Id_loadMetadata = Id_loadAccountInfo + 1;
	private static final int Id_loadThumbnail = Id_loadMetadata + 1;
	private static final int Id_copyPath = Id_loadThumbnail + 1;
	private static final int Id_movePath = Id_copyPath + 1;
	private static final int Id_createFolder = Id_movePath + 1;
	private static final int Id_deletePath = Id_createFolder + 1;
	private static final int Id_cancelFileLoad = Id_deletePath + 1;
	private static final int Id_loadFile = Id_cancelFileLoad + 1;
	private static final int Id_uploadFile = Id_loadFile + 1;
	private static final int Id_cancelFileUpload = Id_uploadFile + 1;
	private static final int Id_sharePath = Id_cancelFileUpload + 1;
	private static final int Id_searchPath = Id_sharePath + 1;
	private static final int Id_getRevisions = Id_searchPath + 1;
	private static final int Id_restorePath = Id_getRevisions + 1;
	public static final int MAX_PROTOTYPE_ID = Id_restorePath;
	public static final int MAX_INSTANCE_ID = - 1;

	/**
	 * Tells the Rhino id machinery that ids 1 to 16 belong to this prototype.
	 */
	protected int getMaxPrototypeId()
	{
		return MAX_PROTOTYPE_ID;
	}

	protected int findPrototypeId(String s)
	{
		int id = 0;
		String X = null;
		// The length, then the first character where lengths are shared, selects one candidate and
		// equals confirms it.
		switch (s.length()) {
			// Three names have eight letters, so the first character decides among them. For
			// example, "loadFile" is length 8 with 'l', so it gives id 10.
			case 8 :
				switch (s.charAt(0)) {
					case 'c' :
						X = "copyPath";
						id = Id_copyPath;
						break;
					case 'm' :
						X = "movePath";
						id = Id_movePath;
						break;
					case 'l' :
						X = "loadFile";
						id = Id_loadFile;
						break;
				}
				break;
			// sharePath is the only nine-letter name, so no character test is needed; any other
			// nine-letter string is rejected by the equals check below.
			case 9 :
				X = "sharePath";
				id = Id_sharePath;
				break;
			case 10 :
				switch (s.charAt(0)) {
					case 'd' :
						X = "deletePath";
						id = Id_deletePath;
						break;
					case 'u' :
						X = "uploadFile";
						id = Id_uploadFile;
						break;
					case 's' :
						X = "searchPath";
						id = Id_searchPath;
						break;
				}
				break;
			case 11 :
				// 'c' appears again here at length 11 for constructor, which is separate from
				// copyPath at length 8 because the length is tested first.
				switch (s.charAt(0)) {
					case 'c' :
						X = "constructor";
						id = Id_constructor;
						break;
					case 'r' :
						X = "restorePath";
						id = Id_restorePath;
						break;
				}
				break;
			case 12 :
				switch (s.charAt(0)) {
					case 'l' :
						X = "loadMetadata";
						id = Id_loadMetadata;
						break;
					case 'c' :
						X = "createFolder";
						id = Id_createFolder;
						break;
					case 'g' :
						X = "getRevisions";
						id = Id_getRevisions;
						break;
				}
				break;
			case 13 :
				X = "loadThumbnail";
				id = Id_loadThumbnail;
				break;
			case 14 :
				X = "cancelFileLoad";
				id = Id_cancelFileLoad;
				break;
			case 15 :
				X = "loadAccountInfo";
				id = Id_loadAccountInfo;
				break;
			case 16 :
				X = "cancelFileUpload";
				id = Id_cancelFileUpload;
				break;
		}
		// Resets the id when the chosen candidate is not the name. For example, "movePaths" has
		// length 9, picks sharePath and fails equals, giving 0. A length with no case, such as 0
		// or 17, leaves X null and returns 0.
		if (X != null && X != s && !X.equals(s)) {
			id = 0;
		}
		return id;
	}

	/**
	 * The constructor is registered with arity 0 and every other method with arity 1, which
	 * matches the wrappers' one-argument check. Ids this class does not know go to the superclass.
	 */
	protected void initPrototypeId(int id)
	{
		String name;
		int arity;
		switch (id) {
			case Id_constructor :
				arity = 0;
				name = "constructor";
				break;
			case Id_loadAccountInfo :
				arity = 1;
				name = "loadAccountInfo";
				break;
			case Id_loadMetadata :
				arity = 1;
				name = "loadMetadata";
				break;
			case Id_loadThumbnail :
				arity = 1;
				name = "loadThumbnail";
				break;
			case Id_copyPath :
				arity = 1;
				name = "copyPath";
				break;
			case Id_movePath :
				arity = 1;
				name = "movePath";
				break;
			case Id_createFolder :
				arity = 1;
				name = "createFolder";
				break;
			case Id_deletePath :
				arity = 1;
				name = "deletePath";
				break;
			case Id_cancelFileLoad :
				arity = 1;
				name = "cancelFileLoad";
				break;
			case Id_loadFile :
				arity = 1;
				name = "loadFile";
				break;
			case Id_uploadFile :
				arity = 1;
				name = "uploadFile";
				break;
			case Id_cancelFileUpload :
				arity = 1;
				name = "cancelFileUpload";
				break;
			case Id_sharePath :
				arity = 1;
				name = "sharePath";
				break;
			case Id_searchPath :
				arity = 1;
				name = "searchPath";
				break;
			case Id_getRevisions :
				arity = 1;
				name = "getRevisions";
				break;
			case Id_restorePath :
				arity = 1;
				name = "restorePath";
				break;
			default :
				super.initPrototypeId(id);
				return;
		}
		initPrototypeMethod(CLASS_TAG, id, name, arity);
	}

	public Object execIdCall(IdFunctionObject f, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		// Functions registered by a parent prototype lack this tag and are run there.
		if (!f.hasTag(CLASS_TAG)) {
			return super.execIdCall(f, cx, scope, thisObj, args);
		}
		// A call can arrive with thisObj set to an object further down the chain, such as a proxy
		// instance. This loop climbs to the first ClientProxyPrototype, and that object is what
		// the wrappers treat as the Proxy.
		while (thisObj != null && !(thisObj instanceof ClientProxyPrototype)) {
			thisObj = thisObj.getPrototype();
		}
		ClientProxyPrototype proto = (ClientProxyPrototype) thisObj;
		int id = f.methodId();
		Object returnValue;
		switch (id) {
			case Id_constructor :
				// Only the constructor returns a value to script. Every method case below returns
				// undefined, so a method's outcome reaches script only through whatever the proxy
				// does with the options it was given.
				returnValue = jsConstructor(scope, args);
				break;
			case Id_loadAccountInfo :

				loadAccountInfo(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_loadMetadata :

				loadMetadata(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_loadThumbnail :

				loadThumbnail(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_copyPath :

				copyPath(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_movePath :

				movePath(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_createFolder :

				createFolder(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_deletePath :

				deletePath(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_cancelFileLoad :

				cancelFileLoad(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_loadFile :

				loadFile(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_uploadFile :

				uploadFile(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_cancelFileUpload :

				cancelFileUpload(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_sharePath :

				sharePath(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_searchPath :

				searchPath(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_getRevisions :

				getRevisions(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			case Id_restorePath :

				restorePath(cx, thisObj, args);
				returnValue = Undefined.instance;

				break;
			default :
				// Reached only by a tagged id that has no case here, so the ids, initPrototypeId
				// and this switch must be kept in step.
				throw new IllegalArgumentException(String.valueOf(id));
		}
		return returnValue;
	}

	public String getClassName()
	{
		// Rhino reports script objects of this prototype under the name "ClientProxy".
		return CLASS_TAG;
	}
}
