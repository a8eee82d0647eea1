// Stand-in for the Titanium SDK, the host, which is not served. The script object of a proxy.
package org.appcelerator.kroll;

import org.mozilla.javascript.Scriptable;

public class KrollObject
{
	public final Scriptable scriptable;

	public KrollObject(Scriptable scriptable)
	{
		this.scriptable = scriptable;
	}
}
