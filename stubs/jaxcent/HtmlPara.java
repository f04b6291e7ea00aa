/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

/**
 * A &lt;P&gt; element.
 */
public class HtmlPara extends HtmlElement
{
    /**
     * @param page The page.
     * @param id   The paragraph's id.
     */
    public HtmlPara( final JaxcentPage page, final String id )
    {
        super( page, id );
    }
}
