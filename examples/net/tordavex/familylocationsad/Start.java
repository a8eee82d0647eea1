package net.tordavex.familylocationsad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dropboxserver.DropboxServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.appcelerator.kroll.KrollRuntime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start, as the host would do it: launches the app and its launch activity, starts the Dropbox
 * server stand-in, runs the script file that -Dscript names, brings the activity back to the front
 * (as a user back from sign-in), and serves the JavaScript thread until it has been quiet for two
 * seconds, or a minute has passed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		DropboxServer server = new DropboxServer(new File(System.getProperty("dropbox.folder", "target/dropbox")),
			"Example User", 1, "US");
		server.start(System.getProperty("dropbox.server", "127.0.0.1"), 443);
		try {
			ActivityController<FamilylocationsadActivity> activity = Robolectric.buildActivity(FamilylocationsadActivity.class).setup();
			String script = System.getProperty("script", "examples/dropbox.js");
			KrollRuntime.getInstance().evalString(Files.readString(Path.of(script)), script);
			activity.pause().resume();
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			long start = System.currentTimeMillis(), busy = start;
			while (System.currentTimeMillis() - busy < 2000 && System.currentTimeMillis() - start < 60000) {
				if (!looper.isIdle()) {
					looper.idle();
					busy = System.currentTimeMillis();
				}
				Thread.sleep(10);
			}
		} finally {
			server.stop();
		}
	}
}
