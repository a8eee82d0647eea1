// Stand-in for the Titanium SDK, the host, which is not served.
package org.appcelerator.kroll;

public interface KrollExternalModule
{
	void bootstrap();
}
