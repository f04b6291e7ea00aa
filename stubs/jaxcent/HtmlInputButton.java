/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

import java.util.Map;

/**
 * An &lt;INPUT type=button&gt; element.
 */
public class HtmlInputButton extends HtmlElement
{
    /**
     * @param page The page.
     * @param id   The button's id.
     */
    public HtmlInputButton( final JaxcentPage page, final String id )
    {
        super( page, id );
    }

    /**
     * Called when the button is clicked.
     * @param formValues The fields of the button's form by name: a select
     *                   gives selectedIndex:value, a checked checkbox its
     *                   value, a text field its text.
     */
    protected void onClick( final Map formValues )
    {
        // Place holder.
    }

    void fire( final Map<String, String> params )
    {
        onClick( params );
    }
}
