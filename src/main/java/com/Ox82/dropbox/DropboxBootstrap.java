/*
 * Passes the runtime's bootstrap call for this external module straight to a native method.
 */
package com.Ox82.dropbox;

import org.appcelerator.kroll.KrollExternalModule;

public class DropboxBootstrap implements KrollExternalModule {
	@Override
	public void bootstrap() {
		nativeBootstrap();
	}
	
	private native void nativeBootstrap();
}
