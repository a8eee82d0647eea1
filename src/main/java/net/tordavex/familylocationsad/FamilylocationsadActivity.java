package net.tordavex.familylocationsad;

import org.appcelerator.titanium.TiRootActivity;

/**
 * Launch activity; it adds no behaviour of its own.
 */
public final class FamilylocationsadActivity extends TiRootActivity
{
	// all activity lifecycle methods are invoked from TiRootActivity
}
