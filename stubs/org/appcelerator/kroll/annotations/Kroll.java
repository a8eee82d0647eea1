// Stand-in for the Titanium SDK, the host, which is not served. Marks the proxies and methods that script reaches.
package org.appcelerator.kroll.annotations;

public class Kroll
{
	public @interface proxy {}

	public @interface method {}
}
