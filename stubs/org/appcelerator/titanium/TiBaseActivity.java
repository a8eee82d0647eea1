// Stand-in for the Titanium SDK, the host, which is not served. Becomes the current activity and hands its lifecycle to the listeners added to it.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TiBaseActivity extends Activity
{
	private final List<TiLifecycle.OnLifecycleEvent> lifecycleListeners = new CopyOnWriteArrayList<TiLifecycle.OnLifecycleEvent>();

	public void addOnLifecycleEventListener(TiLifecycle.OnLifecycleEvent listener)
	{
		lifecycleListeners.add(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Unlike the Titanium SDK's activity, which also builds its window and layout when
		// created, this stub only records itself as the application's current activity.
		TiApplication.getInstance().currentActivity = this;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		for (TiLifecycle.OnLifecycleEvent listener : lifecycleListeners) {
			listener.onStart(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		TiApplication.getInstance().currentActivity = this;
		for (TiLifecycle.OnLifecycleEvent listener : lifecycleListeners) {
			listener.onResume(this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		for (TiLifecycle.OnLifecycleEvent listener : lifecycleListeners) {
			listener.onPause(this);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		for (TiLifecycle.OnLifecycleEvent listener : lifecycleListeners) {
			listener.onStop(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		for (TiLifecycle.OnLifecycleEvent listener : lifecycleListeners) {
			listener.onDestroy(this);
		}
	}
}
