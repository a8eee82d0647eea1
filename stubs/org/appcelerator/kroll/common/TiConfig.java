// Stand-in for the Titanium SDK, the host, which is not served.
package org.appcelerator.kroll.common;

public class TiConfig
{
	public static boolean LOGD = false;
}
