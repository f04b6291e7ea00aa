/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

import java.util.Map;

/**
 * Superclass of a page's class. The server makes one for each page load, and
 * it is bound to that browser page from its constructor on: its calls become
 * script run in the page, in the order they are made.
 */
public class JaxcentPage
{
    final PageLink link = PageLink.bind( this );

    /**
     * Run script in the page.
     * @param code The script.
     * @throws Jaxception
     */
    public void execJavaScriptCode( final String code ) throws Jaxception
    {
        link.send( code );
    }

    /**
     * Run script in the page and wait for its value.
     * @param code The script.
     * @param flag Not used by this stand-in.
     * @param args Not used by this stand-in.
     * @return The value as a String, or null.
     * @throws Jaxception If the script fails or the page does not answer.
     */
    public String evalJavaScriptCode( final String code, final boolean flag,
                                      final Object [] args ) throws Jaxception
    {
        return link.eval( code );
    }

    /**
     * Show an alert in the page.
     * @param message The text of the alert.
     */
    public void showMessageDialog( final String message )
    {
        link.send( "alert( " + PageLink.quote( message ) + " )" );
    }

    /**
     * Return the browser session's data, the same live map for every page
     * load of the session.
     * @param flag Not used by this stand-in.
     */
    public Map getAllSessionData( final boolean flag )
    {
        return link.session;
    }

    /**
     * Called when the page's script calls jaxcentRequest( funcName, args... ).
     * @param funcName The name given by the script.
     * @param args     The arguments as Strings.
     */
    protected void onJavaScriptRequest( final String funcName, final String [] args )
    {
        // Place holder.
    }
}
