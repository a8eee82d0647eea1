// Stand-in for the Titanium SDK, the host, which is not served. Runs scripts with Rhino: a global scope with require() and the Ti object that the jobs use.
package org.appcelerator.kroll.runtime.rhino;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollRuntime;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

public class RhinoRuntime extends KrollRuntime
{
	/**
	 * Only two members of Ti are defined here: API.info, which prints to standard output, and
	 * Filesystem.getFile. In Titanium, Ti carries the whole SDK API, and API.info writes to the
	 * Android log.
	 */
	private static final String TITANIUM = "var Titanium = {"
		+ "API: {info: function(message) { java.lang.System.out.println(String(message)); }},"
		+ "Filesystem: {getFile: function(path) { return new Packages.org.appcelerator.titanium.TiFileProxy(path); }}"
		+ "}, Ti = Titanium;";

	private static Scriptable globalScope;
	private static final Map<String, Object> modules = new HashMap<String, Object>();
	protected final Map<String, Class<? extends KrollExternalModule>> externalModules = new HashMap<String, Class<? extends KrollExternalModule>>();

	public static Context enter()
	{
		Context cx = Context.enter();
		cx.setOptimizationLevel(-1);
		cx.getWrapFactory().setJavaPrimitiveWrap(false);
		return cx;
	}

	public static Scriptable getGlobalScope()
	{
		return globalScope;
	}

	protected void initRuntime()
	{
		KrollBindings.dispose();
		modules.clear();
		Context cx = enter();
		try {
			globalScope = cx.initStandardObjects();
			globalScope.put("require", globalScope, new BaseFunction() {
				public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
				{
					return require(Context.toString(args[0]));
				}
			});
			cx.evaluateString(globalScope, TITANIUM, "titanium.js", 1, null);
		} finally {
			Context.exit();
		}
	}

	public Object evalString(String source, String filename)
	{
		Context cx = enter();
		try {
			return cx.evaluateString(globalScope, source, filename, 1, null);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Loads a registered module's generated bindings once and makes its module object from the binding
	 * whose prototype is a module prototype.
	 */
	private Object require(String id)
	{
		Object module = modules.get(id);
		if (module == null) {
			List<Class<? extends Proxy>> known = new ArrayList<Class<? extends Proxy>>(KrollBindings.externalBindings.values());
			if (!externalModules.containsKey(id)) {
				throw ScriptRuntime.constructError("Error", "Requested module not found: " + id);
			}
			try {
				String name = id.substring(id.lastIndexOf('.') + 1);
				Class.forName(id + "." + name + "GeneratedBindings").getMethod("init").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw ScriptRuntime.constructError("Error", "No Rhino bindings for module " + id);
			}
			for (Class<? extends Proxy> prototypeClass : KrollBindings.externalBindings.values()) {
				Proxy prototype = KrollBindings.getPrototype(prototypeClass);
				if (prototype.isModule && !known.contains(prototypeClass)) {
					module = prototype.jsConstructor(globalScope, new Object[0]);
				}
			}
			modules.put(id, module);
		}
		return module;
	}
}
