/*
 * Runs bgFamily.js as an interval service by passing that script name to TiJSIntervalService.
 */
package net.tordavex.familylocationsad;

import ti.modules.titanium.android.TiJSIntervalService;

public final class BgFamilyService extends TiJSIntervalService
{
	public BgFamilyService() {
		super("bgFamily.js");
	}
}
