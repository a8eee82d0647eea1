/*
 * Drives the com.Ox82.dropbox Titanium module through scripts run in the app's JavaScript runtime
 * under Robolectric, checking its constants, session settings and the link, cancel and unlink
 * flow. Each test starts from a freshly launched activity and a session made with key appkey and
 * secret appsecret, and reads results back as strings from Scripts.run. Sign-in goes through
 * AndroidAuthSession, which grants it unless the system property dropbox.signin.refuse is true.
 * The tests pause and resume the activity to let a pending link finish. Linked state is checked in
 * script and in the default shared preferences under Dropbox.Key.
 */
package net.tordavex.familylocationsad;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.appcelerator.titanium.TiApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest
{
	/**
	 * Kept so tests can move the launched activity through its lifecycle.
	 */
	private ActivityController<FamilylocationsadActivity> activity;

	@Before
	public void launch()
	{
		activity = Scripts.launch();
		Scripts.run("var dropbox = require('com.Ox82.dropbox');"
			+ "var session = dropbox.createSession({key: 'appkey', secret: 'appsecret'});");
	}

	/**
	 * Clears the refusal flag that refusedSignInCallsCancel sets; system properties outlive a test
	 * and would otherwise make later sign-ins fail.
	 */
	@After
	public void allowSignIn()
	{
		System.clearProperty("dropbox.signin.refuse");
	}

	@Test
	public void requireGivesOneModuleWithConstantsAndBindings()
	{
		// require must hand back the same module object each time, so the result is compared with
		// the one loaded in launch.
		assertEquals("true", Scripts.run("require('com.Ox82.dropbox') === dropbox"));
		// Each constant is expected to hold the matching name, THUMB_ICON_64_64 giving ICON_64x64
		// and DROPBOX_ROOT_APP_FOLDER giving APP_FOLDER, and join keeps the order asked.
		assertEquals("BESTFIT_320x240 ICON_64x64 BESTFIT_960x640 BESTFIT_480x320 DROPBOX ICON_128x128 APP_FOLDER ICON_32x32 BESTFIT_1024x768 BESTFIT_640x480",
			Scripts.run("[dropbox.THUMB_BESTFIT_320_240, dropbox.THUMB_ICON_64_64, dropbox.THUMB_BESTFIT_960_640,"
				+ " dropbox.THUMB_BESTFIT_480_320, dropbox.DROPBOX_ROOT_DROPBOX, dropbox.THUMB_ICON_128_128,"
				+ " dropbox.DROPBOX_ROOT_APP_FOLDER, dropbox.THUMB_ICON_32_32, dropbox.THUMB_BESTFIT_1024_768,"
				+ " dropbox.THUMB_BESTFIT_640_480].join(' ')"));
		assertEquals("true true", Scripts.run("(new dropbox.Session({}) instanceof dropbox.Session) + ' '"
			+ " + (dropbox.createClient() instanceof dropbox.Client)"));
	}

	@Test
	public void createSessionChangesOnlyTheKeysGiven()
	{
		// Only secret and root are passed, so key keeps appkey from launch; new dropbox.Session
		// then changes key alone and leaves the other two as set here.
		Scripts.run("dropbox.createSession({secret: 'other', root: dropbox.DROPBOX_ROOT_APP_FOLDER});");
		assertEquals("appkey other APP_FOLDER", keys());
		Scripts.run("new dropbox.Session({key: 'third'});");
		assertEquals("third other APP_FOLDER", keys());
	}

	@Test
	public void createClientGivesClientOnModuleApi()
	{
		assertEquals("function function", Scripts.run("var client = dropbox.createClient();"
			+ "typeof client.loadMetadata + ' ' + typeof client.uploadFile"));
	}

	@Test
	public void nonObjectArgumentReachesScriptAsError()
	{
		assertEquals("caught", Scripts.run("try { session.link('now'); 'passed' } catch (e) { 'caught' }"));
		assertEquals("caught", Scripts.run("try { session.link(); 'passed' } catch (e) { 'caught' }"));
	}

	@Test
	public void linkStoresPairAndCallsSuccessOnceWithClient() throws InterruptedException
	{
		Scripts.run("var calls = 0, client; session.link({success: function(e) { calls++; client = e.client; }});");
		activity.pause().resume();
		// A second, full stop-and-restart cycle checks that success is not called again once the
		// link is done, so calls stays at 1.
		activity.pause().stop().restart().start().resume();
		assertEquals("1 true true", Scripts.run("calls + ' ' + (client instanceof dropbox.Client) + ' ' + session.isLinked()"));
		// The key saved in preferences must equal the key of the pair the module's session now
		// holds.
		assertEquals(com.Ox82.DropboxModule.sharedInstance().getAPI().getSession().getAccessTokenPair().key, storedKey());
	}

	@Test
	public void refusedSignInCallsCancel()
	{
		System.setProperty("dropbox.signin.refuse", "true");
		// cancel is expected to receive an empty event object, which JSON.stringify turns into {}.
		Scripts.run("var result = 'none'; session.link({success: function(e) { result = 'success'; },"
			+ " cancel: function(e) { result = JSON.stringify(e); }});");
		activity.pause().resume();
		assertEquals("{} false", Scripts.run("result + ' ' + session.isLinked()"));
		assertEquals(null, storedKey());
	}

	@Test
	public void unlinkEndsLinkAndRemovesPair()
	{
		assertEquals("false", Scripts.run("session.isLinked()"));
		Scripts.run("session.link({});");
		activity.pause().resume();
		assertEquals("true", Scripts.run("session.isLinked()"));
		Scripts.run("session.unlink();");
		assertEquals("false", Scripts.run("session.isLinked()"));
		assertEquals(null, storedKey());
	}

	@Test
	public void storedPairKeepsRestartedAppLinked()
	{
		// The pair is written after launch already made the session, so isLinked is expected to
		// read the stored pair when asked, not only at creation.
		PreferenceManager.getDefaultSharedPreferences(TiApplication.getInstance()).edit()
			.putString("Dropbox.Key", "token").putString("Dropbox.Secret", "tokensecret").commit();
		assertEquals("true", Scripts.run("session.isLinked()"));
	}

	/**
	 * Reads the module's current app key, secret and root as one space-separated string.
	 */
	private static String keys()
	{
		com.Ox82.DropboxModule module = com.Ox82.DropboxModule.sharedInstance();
		return module.key + " " + module.secret + " " + module.root;
	}

	/**
	 * Gives null when no access token key is stored.
	 */
	private static String storedKey()
	{
		return PreferenceManager.getDefaultSharedPreferences(TiApplication.getInstance()).getString("Dropbox.Key", null);
	}
}
