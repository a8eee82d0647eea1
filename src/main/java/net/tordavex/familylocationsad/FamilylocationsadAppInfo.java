/*
 * Gives the Titanium framework fixed application metadata through ITiAppInfo. Every getter returns
 * a constant and no state is kept, so changing a value means editing it here.
 */
package net.tordavex.familylocationsad;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;

public final class FamilylocationsadAppInfo implements ITiAppInfo
{
	private static final String LCAT = "AppInfo";

    /**
     * The application argument is accepted but not stored.
     */
    public FamilylocationsadAppInfo(TiApplication app)
    {
        
    }

	public String getDeployType() {
		return "production";
	}

	public String getId() {
		return "net.tordavex.familylocationsad";
	}

	public String getName() {
		return "familylocationsad";
	}

	public String getVersion() {
		return "3.2";
	}

	public String getPublisher() {
		return "examplepublisher";
	}

	public String getUrl() {
		return "http://www.publisher.example";
	}

	public String getCopyright() {
		return "2013 by examplepublisher";
	}

	public String getDescription() {
		return "not specified";
	}

	public String getIcon() {
		return "appicon.png";
	}

	/**
	 * Returning false reports analytics as disabled to the framework.
	 */
	public boolean isAnalyticsEnabled() {
		return false;
	}

	public String getGUID() {
		return "00000000-0000-0000-0000-000000000000";
	}

	/**
	 * Together with isNavBarHidden, this reports that the app wants a fullscreen window with no
	 * navigation bar.
	 */
	public boolean isFullscreen() {
		return true;
	}

	public boolean isNavBarHidden() {
		return true;
	}
}
