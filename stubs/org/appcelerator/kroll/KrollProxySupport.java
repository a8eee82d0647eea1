// Stand-in for the Titanium SDK, the host, which is not served. What a script object's Java side is.
package org.appcelerator.kroll;

public interface KrollProxySupport
{
}
