/*
 * Registers three proxy names, each with its prototype class, in the Rhino runtime's KrollBindings
 * table. init returns nothing and does no other work.
 */
package com.Ox82.dropbox;

import com.Ox82.ClientProxyPrototype;
import com.Ox82.DropboxModulePrototype;
import com.Ox82.SessionProxyPrototype;

import org.appcelerator.kroll.runtime.rhino.KrollBindings;

@SuppressWarnings("nls")
public class dropboxGeneratedBindings {
	public static void init() {
		KrollBindings.addExternalBinding("com.Ox82.ClientProxy", ClientProxyPrototype.class);
		KrollBindings.addExternalBinding("com.Ox82.DropboxModule", DropboxModulePrototype.class);
		KrollBindings.addExternalBinding("com.Ox82.SessionProxy", SessionProxyPrototype.class);
	}
}
