/*
 * Drives Dropbox account linking for a session object created from script, and stores the
 * resulting access token pair in the app's default shared preferences. link records the script's
 * success and cancel callbacks, clears any earlier link, registers this proxy for the current
 * activity's lifecycle events and starts authentication from that activity. When the activity
 * starts or resumes, checkDropboxAuth completes a successful authentication, saves the tokens and
 * calls back. The module's shared instance supplies the API object used throughout.
 */
package com.Ox82;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;

import java.util.HashMap;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiBaseActivity;
import org.appcelerator.titanium.TiLifecycle;

public class SessionProxy extends KrollProxy implements TiLifecycle.OnLifecycleEvent
{
	private static final String	LCAT	= "DropboxModule";

	private KrollFunction authSuccessCallback = null;
	private KrollFunction authCancelCallback = null;
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	
    public SessionProxy() {
        super();
        // One editor is kept for the proxy's lifetime; unlink and checkDropboxAuth both write
        // through it and commit each change.
        preferences = PreferenceManager.getDefaultSharedPreferences(TiApplication.getAppRootOrCurrentActivity());
        editor = preferences.edit();
    }
    
    @Override
	public void handleCreationDict(KrollDict options) {
          
        // An option that is missing leaves the matching module setting unchanged; super runs after
        // the three copies.
        if (options.containsKey("key")) {
            DropboxModule.sharedInstance().key = options.getString("key");
        }
        
        if (options.containsKey("secret")) {
            DropboxModule.sharedInstance().secret = options.getString("secret");
        }
        
        if (options.containsKey("root")) {
            DropboxModule.sharedInstance().root = options.getString("root");
        }
        
        
        super.handleCreationDict(options);

	}

    public void onResume(Activity activity)
    {
        // Returning from the authentication screen can resume the activity, so the result is
        // checked here as well as in onStart.
        this.checkDropboxAuth();
    }

    public Boolean isLinked() {
        return DropboxModule.sharedInstance().getAPI().getSession().isLinked();
    }

    public void link(HashMap params) {
        KrollDict options = new KrollDict(params);

        // A callback is replaced only when its option is present; otherwise one left from an
        // earlier link call stays set.
        if (options.containsKey("success")) {
            authSuccessCallback = (KrollFunction) options.get("success");
        }
        
        if (options.containsKey("cancel")) {
            this.authCancelCallback = (KrollFunction) options.get("cancel");
        }
        
        // Clears the session and the saved token pair before authenticating again.
        this.unlink();

        
        // The cast throws ClassCastException if the current activity is not a TiBaseActivity.
        TiBaseActivity currentActivity = (TiBaseActivity) TiApplication.getAppCurrentActivity();
        // Registration happens before authentication starts, so onStart and onResume reach
        // checkDropboxAuth when the user comes back.
        currentActivity.addOnLifecycleEventListener(this);

        DropboxModule.sharedInstance().getAPI().getSession().startAuthentication(currentActivity);
    }

    public void unlink() {
    	DropboxModule.sharedInstance().getAPI().getSession().unlink();
    	// Removes both saved token values and commits them together, so a later read sees neither.
    	this.editor.remove("Dropbox.Key");
        this.editor.remove("Dropbox.Secret");
        this.editor.commit();
    }
    
	public void onDestroy(Activity activity)
	{
	}

	public void onPause(Activity activity)
	{
	}

	public void onStart(Activity activity)
	{
        this.checkDropboxAuth();
	}

	public void onStop(Activity activity)
	{
	}
	
	private void checkDropboxAuth() {
        DropboxAPI<AndroidAuthSession> mDBApi = DropboxModule.sharedInstance().getAPI();
        
        
        // Does nothing unless the session reports a successful authentication, so other start or
        // resume events have no effect.
        if (mDBApi.getSession().authenticationSuccessful()) {
            try {
                // Required to complete auth, sets the access token on the session
                mDBApi.getSession().finishAuthentication();
                AccessTokenPair tokens = mDBApi.getSession().getAccessTokenPair();
                // Saves the pair under the same two keys that unlink removes.
                this.editor.putString("Dropbox.Key", tokens.key);
                this.editor.putString("Dropbox.Secret", tokens.secret);
                this.editor.commit();
                
                if (this.authSuccessCallback != null) {
                    KrollDict client = new KrollDict();
                    // The success callback receives one object whose client field is a new
                    // ClientProxy.
                    client.put("client", new ClientProxy());
                    this.authSuccessCallback.call(this.getKrollObject(), client);
                }
                // Cleared so a later start or resume does not call the same callback again.
                this.authSuccessCallback = null;
            } catch (IllegalStateException e) {
                Log.i(LCAT, "Error authenticating", e);
                
                if (this.authCancelCallback != null) {
                	this.authCancelCallback.call(this.getKrollObject(), new KrollDict());
                }
                
                
                this.authCancelCallback = null;
            }
        }
    }
}
