/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

/**
 * A row of an HtmlTable.
 */
public class HtmlTableRow extends HtmlElement
{
    HtmlTableRow( final JaxcentPage page, final String ref )
    {
        super( page, null, ref );
    }

    /**
     * Return a cell of the row.
     * @param index The cell's position.
     */
    public HtmlTableCell getCell( final int index )
    {
        return new HtmlTableCell( page, ref + ".cells[ " + index + " ]" );
    }
}
