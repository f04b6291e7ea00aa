/*
 * Builds the tree page that YuiTreeTest opens: day-first dates joined by '-', set before any date
 * node, then three nodes, with "gone" deleted after drawing.
 */
package sample.yuitree;

import java.util.Date;

import jaxcent.Jaxception;

/**
 * A caller's own tree page: day-first dates with '-', and a node deleted.
 */
public class DateTree extends YuiTree
{
    public DateTree() throws Jaxception
    {
        setDateFormat( '-', false );
        init( "tree" );
        addDateNode( "today", new Date(), false, null );
        addTextNode( "gone", "Gone", false, null );
        addTextNode( "kept", "Kept", false, null );
        draw();
        deleteNode( "gone" );
    }
}
