/*
 * Robolectric tests of app startup. The first test checks the application object, its id and
 * stylesheet, the exact set of registered custom modules, and which of them script can require.
 * The second checks that the launch activity becomes both the root and the current activity and
 * passes each lifecycle step to listeners in order. The third checks that the background service
 * runs its script once at start, then once per interval, and not after it is destroyed. Script
 * state goes through the Scripts helper.
 */
package net.tordavex.familylocationsad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.Ox82.dropbox.DropboxBootstrap;
import com.droisys.twitter.TwitterModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiLifecycle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	@Test
	public void appStartRegistersModulesAndRunsHooks()
	{
		TiApplication app = TiApplication.getInstance();
		assertTrue(app instanceof FamilylocationsadApplication);
		assertEquals("net.tordavex.familylocationsad", app.getAppInfo().getId());
		assertTrue(app.getStylesheet() instanceof ApplicationStylesheet);
		Set<String> ids = new HashSet<String>();
		for (KrollModuleInfo info : KrollModule.getCustomModuleInfoList()) {
			ids.add(info.id);
		}
		// Set equality means that adding or dropping any module fails this test.
		assertEquals(Set.of("ti.map", "ti.admob", "com.Ox82.dropbox", "ti.imagefactory", "ti.inappbilling",
			"com.droisys.twitter", "facebook"), ids);
		assertSame(app, TwitterModule.getApplication());
		// Every registered module is known to require; only the dropbox module has Rhino bindings here.
		for (String id : ids) {
			String error = Scripts.run("try { require('" + id + "'); 'loaded' } catch (e) { e.message }");
			// The try block evaluates to 'loaded' when require succeeds; otherwise the catch
			// evaluates to the error message. Only the dropbox module is expected to load.
			assertEquals(id, id.equals("com.Ox82.dropbox") ? "loaded" : "No Rhino bindings for module " + id, error);
		}
		// A registered module without bindings and an unknown id fail with different messages.
		assertEquals("Requested module not found: ti.other", Scripts.run("try { require('ti.other') } catch (e) { e.message }"));
	}

	@Test
	public void launchActivityBecomesRootAndHandsOnLifecycle()
	{
		final List<String> events = new ArrayList<String>();
		ActivityController<FamilylocationsadActivity> controller = Robolectric.buildActivity(FamilylocationsadActivity.class).create();
		FamilylocationsadActivity activity = controller.get();
		assertSame(activity, TiApplication.getAppRootOrCurrentActivity());
		assertSame(activity, TiApplication.getAppCurrentActivity());
		// The listener is added after create, so the create step is not recorded; events start at
		// "start".
		activity.addOnLifecycleEventListener(new TiLifecycle.OnLifecycleEvent() {
			public void onStart(Activity a) { events.add("start"); }
			public void onResume(Activity a) { events.add("resume"); }
			public void onPause(Activity a) { events.add("pause"); }
			public void onStop(Activity a) { events.add("stop"); }
			public void onDestroy(Activity a) { events.add("destroy"); }
		});
		controller.start().resume().pause().stop().destroy();
		assertEquals(List.of("start", "resume", "pause", "stop", "destroy"), events);
	}

	@Test
	public void backgroundServiceRunsItsScriptEachInterval()
	{
		Scripts.run("var runs = 0;");
		Intent intent = new Intent(TiApplication.getInstance(), BgFamilyService.class).putExtra("interval", 1000L);
		// The interval is 1000 ms. Trace of the counter: idle runs the first run (1), the next
		// 2000 ms add two more (3), and after destroy a further 2000 ms adds none (still 3).
		ServiceController<BgFamilyService> service = Robolectric.buildService(BgFamilyService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", Scripts.run("runs"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("3", Scripts.run("runs"));
		service.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("3", Scripts.run("runs"));
	}
}
