/*
 * Adds nothing to TiStylesheet. The application creates one at startup as its stylesheet.
 */
package net.tordavex.familylocationsad;

import org.appcelerator.titanium.TiStylesheet;

public final class ApplicationStylesheet extends TiStylesheet
{

}
