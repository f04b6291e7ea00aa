/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

import java.util.Map;

/**
 * A &lt;BUTTON&gt; element.
 */
public class HtmlButton extends HtmlElement
{
    /**
     * @param page The page.
     * @param id   The button's id.
     */
    public HtmlButton( final JaxcentPage page, final String id )
    {
        super( page, id );
    }

    /**
     * Called when the button is clicked.
     */
    protected void onClick()
    {
        // Place holder.
    }

    void fire( final Map<String, String> params )
    {
        onClick();
    }
}
