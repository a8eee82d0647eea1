// Stand-in for the Titanium SDK, the host, which is not served. A service that runs a script of the app at once and then each interval, until it is destroyed.
package ti.modules.titanium.android;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.util.KrollAssetHelper;

public class TiJSIntervalService extends Service
{
	private static final String TAG = "TiJSIntervalService";
	private final String url;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable tick;

	public TiJSIntervalService(String url)
	{
		this.url = url;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		final long interval = intent.getLongExtra("interval", intent.getIntExtra("interval", 0));
		handler.removeCallbacks(tick);
		tick = new Runnable() {
			public void run()
			{
				runScript();
				handler.postDelayed(this, interval);
			}
		};
		handler.post(tick);
		return START_STICKY;
	}

	private void runScript()
	{
		try {
			KrollRuntime.getInstance().evalString(KrollAssetHelper.readAsset("Resources/" + url), url);
		} catch (IOException e) {
			Log.e(TAG, "No script " + url, e);
		}
	}

	@Override
	public void onDestroy()
	{
		handler.removeCallbacks(tick);
		super.onDestroy();
	}
}
