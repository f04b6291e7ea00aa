/*
 * Tests YuiTree two ways: once through a page under src/test/webapp whose tree DateTree draws, and
 * once by calling YuiTree directly with no page open, so only its argument checks come into play.
 * Each refused call must throw Jaxception.
 */
package sample.yuitree;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jaxcent.Jaxception;
import sample.BrowserTest;

/**
 * YuiTree's public calls, on a tree page of the test's own.
 */
class YuiTreeTest extends BrowserTest
{
    @BeforeAll
    static void startServer() throws IOException
    {
        start( "src/test/webapp" );
    }

    @Test
    void dateFormatAndDeleteNodeInPage()
    {
        LocalDate today = LocalDate.now();
        open( "DateTree.html" );
        // A day-first date with '-' and no zero padding, then "Kept"; the missing "Gone" shows
        // that deleteNode removed a node already drawn.
        awaitTexts( "#tree .ygtvlabel", today.getDayOfMonth() + "-" + today.getMonthValue() + "-" + today.getYear(),
                    "Kept" );
    }

    @Test
    void dateFormatRefusedWithQuoteOrAfterDateNode() throws Jaxception
    {
        YuiTree tree = new YuiTree();
        // A quote character is refused as the separator.
        assertThrows( Jaxception.class, () -> tree.setDateFormat( '\'', true ) );
        tree.setDateFormat( '.', false );
        tree.addDateNode( null, new Date(), false, null );
        // Once a date node exists, the format can no longer change.
        assertThrows( Jaxception.class, () -> tree.setDateFormat( '-', true ) );
    }

    @Test
    void nodeNamesChecked() throws Jaxception
    {
        YuiTree tree = new YuiTree();
        // Refused: empty, a leading digit, a hyphen, and the three names listed. Each name is
        // passed as the failure message to show which one failed.
        for ( String name : new String [] { "", "1node", "no-de", "JaxcentNode", "YuiTreeVar",
                                            "yuiTreeClickHandler" } )
            assertThrows( Jaxception.class, () -> tree.deleteNode( name ), name );
        // A leading underscore is allowed, and a later node can name it as its parent.
        tree.addTextNode( "_node1", "Text", false, null );
        tree.addTextNode( "node2", "Text", false, "_node1" );
    }
}
