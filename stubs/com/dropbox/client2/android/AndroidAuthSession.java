// Stand-in for the Android half of Dropbox's SDK, which is not served; a sign-in service is not rebuilt.
// startAuthentication grants the sign-in at once with no screen, unless the system property
// dropbox.signin.refuse is true; finishAuthentication then sets a freshly made access token pair.
// The SDK talks to the API server that the system property dropbox.server names (default 127.0.0.1),
// in plain HTTP on the SDK's port 443.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AbstractSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;

public class AndroidAuthSession extends AbstractSession
{
	private boolean authenticating = false;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type)
	{
		super(appKeyPair, type);
	}

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType type, AccessTokenPair accessTokenPair)
	{
		super(appKeyPair, type, accessTokenPair);
	}

	public void startAuthentication(Context context)
	{
		authenticating = true;
	}

	public boolean authenticationSuccessful()
	{
		return authenticating;
	}

	public void finishAuthentication() throws IllegalStateException
	{
		authenticating = false;
		if (Boolean.getBoolean("dropbox.signin.refuse")) {
			throw new IllegalStateException("Sign-in refused");
		}
		setAccessTokenPair(new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
	}

	@Override
	public synchronized HttpClient getHttpClient()
	{
		HttpClient client = super.getHttpClient();
		client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", PlainSocketFactory.getSocketFactory(), 443));
		return client;
	}

	@Override
	public String getAPIServer()
	{
		return System.getProperty("dropbox.server", "127.0.0.1");
	}

	@Override
	public String getContentServer()
	{
		return getAPIServer();
	}
}
