/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

import java.util.Map;

/**
 * A &lt;SELECT&gt; element.
 */
public class HtmlSelect extends HtmlElement
{
    /**
     * @param page The page.
     * @param id   The select's id.
     */
    public HtmlSelect( final JaxcentPage page, final String id )
    {
        super( page, id );
    }

    /**
     * Insert an option whose text and value are the same.
     * @param index Position of the new option, -1 to append it.
     * @param text  The option's text.
     * @throws Jaxception
     */
    public void insertOption( final int index, final String text ) throws Jaxception
    {
        page.execJavaScriptCode( ref + ".add( new Option( " + PageLink.quote( text ) + " ), "
                                 + ( index < 0 ? "null" : String.valueOf( index ) ) + " )" );
    }

    /**
     * Called when another option is chosen.
     * @param value The chosen option's value.
     */
    protected void onChange( final String value )
    {
        // Place holder.
    }

    void fire( final Map<String, String> params )
    {
        onChange( params.get( "jaxcentValue" ) );
    }
}
