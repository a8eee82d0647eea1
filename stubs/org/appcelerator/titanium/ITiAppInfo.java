// Stand-in for the Titanium SDK, the host, which is not served.
package org.appcelerator.titanium;

public interface ITiAppInfo
{
	String getId();

	String getName();

	String getVersion();
}
