package net.tordavex.familylocationsad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.rhino.RhinoRuntime;
import org.mozilla.javascript.Context;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs test scripts the way the app runs its own: on the JavaScript thread, in the app's runtime.
 */
public final class Scripts
{
	public static ActivityController<FamilylocationsadActivity> launch()
	{
		return Robolectric.buildActivity(FamilylocationsadActivity.class).setup();
	}

	/** Runs a script and gives its value as a string. */
	public static String run(String source)
	{
		Object value = KrollRuntime.getInstance().evalString(source, "test.js");
		RhinoRuntime.enter();
		try {
			return Context.toString(value);
		} finally {
			Context.exit();
		}
	}

	/** Serves the JavaScript thread until the expression is true, or ten seconds pass. */
	public static void await(String expression) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (run("!!(" + expression + ")").equals("true")) {
				return;
			}
		}
		throw new AssertionError("Never true: " + expression);
	}
}
