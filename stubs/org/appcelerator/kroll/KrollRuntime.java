// Stand-in for the Titanium SDK, the host, which is not served. The JavaScript runtime that the application starts.
package org.appcelerator.kroll;

import android.content.Context;

public abstract class KrollRuntime
{
	private static KrollRuntime instance;

	public static void init(Context context, KrollRuntime runtime)
	{
		instance = runtime;
		runtime.initRuntime();
	}

	public static KrollRuntime getInstance()
	{
		return instance;
	}

	protected abstract void initRuntime();

	/**
	 * Runs a script on the calling thread, which is to be the JavaScript thread.
	 */
	public abstract Object evalString(String source, String filename);
}
