/*
 * Stand-in for the JAXcent framework, which no registry serves (see README.md).
 */
package jaxcent;

/**
 * A &lt;TABLE&gt; element.
 */
public class HtmlTable extends HtmlElement
{
    /**
     * @param page The page.
     * @param id   The table's id.
     */
    public HtmlTable( final JaxcentPage page, final String id )
    {
        super( page, id );
    }

    /**
     * Insert a row.
     * @param index Position of the new row, -1 to append it.
     * @param cells The HTML of each cell.
     * @throws Jaxception
     */
    public void insertRow( final int index, final String [] cells ) throws Jaxception
    {
        StringBuilder s = new StringBuilder( "{ let row = " + ref + ".insertRow( " + index + " );" );
        for ( String cell : cells )
            s.append( " row.insertCell( -1 ).innerHTML = " ).append( PageLink.quote( cell ) ).append( ";" );
        page.execJavaScriptCode( s + " }" );
    }

    /**
     * Return a row.
     * @param index The row's position.
     */
    public HtmlTableRow getRow( final int index )
    {
        return new HtmlTableRow( page, ref + ".rows[ " + index + " ]" );
    }

    /**
     * Delete a row.
     * @param index The row's position.
     * @throws Jaxception
     */
    public void deleteRow( final int index ) throws Jaxception
    {
        page.execJavaScriptCode( ref + ".deleteRow( " + index + " )" );
    }
}
