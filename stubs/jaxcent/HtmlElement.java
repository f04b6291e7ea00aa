/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

import java.util.Map;

/**
 * An element of the page. One made with an id gets the browser's events for
 * that id, in place of any made before it with the same id.
 */
public class HtmlElement
{
    final JaxcentPage page;
    final String ref;

    /**
     * @param page The page.
     * @param id   The element's id, or null for one without events.
     * @param ref  Script that finds the element in the page.
     */
    HtmlElement( final JaxcentPage page, final String id, final String ref )
    {
        this.page = page;
        this.ref = ref;
        if ( id != null )
            page.link.elements.put( id, this );
    }

    HtmlElement( final JaxcentPage page, final String id )
    {
        this( page, id, "document.getElementById( " + PageLink.quote( id ) + " )" );
    }

    /**
     * Set the HTML inside the element.
     * @param html The new contents.
     * @throws Jaxception
     */
    public void setInnerHTML( final String html ) throws Jaxception
    {
        page.execJavaScriptCode( ref + ".innerHTML = " + PageLink.quote( html ) );
    }

    /**
     * Handle an event of the browser for this element.
     * @param params What the page sent with it.
     */
    void fire( final Map<String, String> params )
    {
        // Elements without events ignore it.
    }
}
