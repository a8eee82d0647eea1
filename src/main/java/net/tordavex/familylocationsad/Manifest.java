/*
 * Holds the custom permission string MAPS_RECEIVE, named under the application's package.
 */
package net.tordavex.familylocationsad;

public final class Manifest
{
	public static final class permission
	{
		public static final String MAPS_RECEIVE = "net.tordavex.familylocationsad.permission.MAPS_RECEIVE";
	}
}
