/*
 * Starts the Titanium application. It sets up app info and asset decryption, builds a V8 runtime
 * with seven external modules mapped to their bootstrap classes, and initializes Kroll with that
 * runtime. It then sets the stylesheet and finishes base startup. Last, it records descriptive
 * info for each module, and two of the modules run their own app-create hooks just before their
 * info is added.
 */
package net.tordavex.familylocationsad;

import com.Ox82.DropboxModule;
import com.Ox82.dropbox.DropboxBootstrap;
import com.droisys.twitter.TwitterBootstrap;
import com.droisys.twitter.TwitterModule;

import facebook.FacebookBootstrap;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

import ti.admob.AdmobBootstrap;
import ti.imagefactory.ImageFactoryBootstrap;
import ti.inappbilling.InappbillingBootstrap;
import ti.map.MapBootstrap;

public final class FamilylocationsadApplication extends TiApplication {
	private static final String TAG = "FamilylocationsadApplication";

	@Override
	public void onCreate() {
		// Base application setup runs before any field here is assigned.
		super.onCreate();

		// appInfo is assigned before postAppInfo is called, and that order is kept.
		appInfo = new FamilylocationsadAppInfo(this);

		postAppInfo();
		// The asset decryptor is installed before the runtime is built and initialized.
		KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());

		// Each addExternalModule pairs a module id with its bootstrap class. All seven are added
		// before KrollRuntime.init receives the runtime.
		V8Runtime runtime = new V8Runtime();
		runtime.addExternalModule("ti.map", MapBootstrap.class);
		runtime.addExternalModule("ti.admob", AdmobBootstrap.class);
		runtime.addExternalModule("com.Ox82.dropbox", DropboxBootstrap.class);
		runtime.addExternalModule("ti.imagefactory", ImageFactoryBootstrap.class);
		runtime.addExternalModule("ti.inappbilling", InappbillingBootstrap.class);
		runtime.addExternalModule("com.droisys.twitter", TwitterBootstrap.class);
		runtime.addExternalModule("facebook", FacebookBootstrap.class);

		// Initializes Kroll with this application and the configured runtime. Modules added to the
		// runtime after this line are not part of this call.
		KrollRuntime.init(this, runtime);
		stylesheet = new ApplicationStylesheet();

		// postOnCreate runs only after the runtime and stylesheet are in place.
		postOnCreate();

		KrollModule.addCustomModuleInfo(new KrollModuleInfo("map", "ti.map",
				"f0d8fd44-86d2-4730-b67d-bd454577aeee", "2.1.3",
				"External version of Map module to support new Google Map v2 sdk",
				"Lee Mapper", "Apache Public License v2",
				"Copyright (c) 2013 by Appcelerator, Inc."));
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("admob", "ti.admob",
				"0d005e93-9980-4739-9e41-fd1129c8ff32", "2.1.0",
				"Titanium Admob module for Android", "Sam Adwell",
				"Apache License, Version 2.0",
				"Copyright (c) 2011 by Studio Classics"));
		// Only the dropbox and twitter modules get an onAppCreate call with this application, each
		// placed just before its own info is added.
		DropboxModule.onAppCreate(this);
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("dropbox", "com.Ox82.dropbox",
				"08011a9a-dba4-4ae1-8fb0-9c1f02beac10", "0.5", "MIT",
				"Chris Boxley", "MIT", "Chris Boxley"));
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("imagefactory", "ti.imagefactory",
				"0aab25d7-0486-40ab-94a3-ed4f9a293414", "2.2.1", "Image Factory",
				"Pat Imager", "Apache License, Version 2.0",
				"Copyright (c) 2013 by Appcelerator,  Inc."));
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("inappbilling", "ti.inappbilling",
				"3bdb4cb3-765b-41cc-8268-d8deb35ece07", "2.2.1", "In-App Billing Module",
				"Logical Labs", "Appcelerator Commercial License",
				"Copyright (c) 2010-2013 by Appcelerator,  Inc."));
		TwitterModule.onAppCreate(this);
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("twitter", "com.droisys.twitter",
				"9b691935-3559-4de4-a73b-fb86accab4cc", "0.1", "My module",
				"Your Name", "Specify your license", "Copyright (c) 2012 by Your Company"));
		KrollModule.addCustomModuleInfo(new KrollModuleInfo("Facebook", "facebook",
				"e4f7ac61-1ee7-44c5-bc27-fa6876e2dce9", "3.0.2", "Allows facebook integration for Titanium apps",
				"Kim Socialer", "Apache Public License v2", "Copyright (c) 2009-2013 by Appcelerator, Inc."));
	}

	/**
	 * The empty override means no custom-module verification is done for the root activity.
	 */
	@Override
	public void verifyCustomModules(TiRootActivity rootActivity) {
	}
}
