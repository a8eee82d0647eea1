// Stand-in for the Titanium SDK, the host, which is not served. A script function, run on the JavaScript thread, the main looper.
package org.appcelerator.kroll;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.FutureTask;

import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.appcelerator.kroll.runtime.rhino.TypeConverter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class KrollFunction
{
	private final Function function;

	public KrollFunction(Function function)
	{
		this.function = function;
	}

	/**
	 * Runs the function on the JavaScript thread while the calling thread waits.
	 */
	public void call(final KrollObject thisObject, final HashMap args)
	{
		if (Looper.myLooper() == Looper.getMainLooper()) {
			invoke(thisObject, args);
			return;
		}
		FutureTask<Void> task = new FutureTask<Void>(() -> invoke(thisObject, args), null);
		new Handler(Looper.getMainLooper()).post(task);
		try {
			task.get();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Queues the call on the JavaScript thread.
	 */
	public void callAsync(final KrollObject thisObject, final HashMap args)
	{
		new Handler(Looper.getMainLooper()).post(() -> invoke(thisObject, args));
	}

	private void invoke(KrollObject thisObject, HashMap args)
	{
		Context cx = RhinoRuntime.enter();
		try {
			Scriptable scope = RhinoRuntime.getGlobalScope();
			function.call(cx, scope, thisObject == null ? scope : thisObject.scriptable,
				new Object[] { TypeConverter.javaObjectToJsObject(args, scope) });
		} finally {
			Context.exit();
		}
	}
}
