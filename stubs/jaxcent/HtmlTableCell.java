/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

/**
 * A cell of an HtmlTableRow.
 */
public class HtmlTableCell extends HtmlElement
{
    HtmlTableCell( final JaxcentPage page, final String ref )
    {
        super( page, null, ref );
    }
}
