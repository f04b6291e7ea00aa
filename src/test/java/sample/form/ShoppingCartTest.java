/*
 * Drives the ShoppingCart page through the browser: a table of six items, each with an Add button,
 * and a cart table whose rows a test reads back as text. Every test begins with a fresh session
 * and an empty cart. It then checks that adding raises a row's quantity and cost, that removing
 * lowers the quantity and then drops the row, and that the cart lasts across reloads until the
 * cookies are deleted.
 */
package sample.form;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;

import sample.BrowserTest;

/**
 * The ShoppingCart page in Chromium.
 */
class ShoppingCartTest extends BrowserTest
{
    /**
     * The cart's first row once anything has been added. A cart that was never used has no rows at
     * all, which awaitCart() with no rows matches.
     */
    static final String HEADER = "Quantity | Item | Unit Price | Cost | Remove";

    @BeforeAll
    static void startServer() throws IOException
    {
        start( "src/main/webapp" );
    }

    /** Each test starts in a new browser session, with an empty cart. */
    @BeforeEach
    void openEmptyCart()
    {
        // Selenium deletes cookies only for the domain of the loaded page, so the server's page
        // must be open first. Opening it again then starts without the old session cookie.
        open( "ShoppingCart.html" );
        driver.manage().deleteAllCookies();
        open( "ShoppingCart.html" );
        // Seven rows, the header plus six items, show that the page's script has filled the item
        // table.
        wait.until( d -> texts( "#itemsTable tr" ).size() == 7 );
    }

    static void click( final String id )
    {
        // Buttons such as remove_0 appear only after the page has drawn the row, so this waits for
        // exactly one match before clicking.
        wait.until( d -> d.findElements( By.id( id ) ).size() == 1 );
        driver.findElement( By.id( id ) ).click();
    }

    /** Wait until the cart's rows, cells joined by " | ", are these. */
    static void awaitCart( final String... rows )
    {
        // The '\\n' in Java becomes \n inside the JavaScript string, so rows are joined the same
        // way as String.join( "\n", rows ). With no rows, both sides are the empty string.
        wait.until( d -> js( "return Array.from( document.getElementById( 'shoppingCart' ).rows,"
                             + " r => Array.from( r.cells, c => c.textContent ).join( ' | ' ) ).join( '\\n' )" )
                    .equals( String.join( "\n", rows ) ) );
    }

    @Test
    void openShowsItems()
    {
        // textContent joins a row's cells with nothing between them, so "Partridge$ 50Add" is the
        // item, its price and its Add button.
        awaitTexts( "#itemsTable tr", "ItemPriceAdd", "Partridge$ 50Add", "Pear Tree$ 100Add",
                    "Turtle Dove$ 150Add", "French Hen$ 200Add", "Collie Bird$ 250Add", "Golden Ring$ 300Add" );
        awaitCart();
    }

    @Test
    void addPutsItemsInCart()
    {
        click( "add_0" );
        awaitCart( HEADER, "1 | Partridge | 50 | 50 | Remove" );
        // A second Add on the same item does not add a row; it raises the quantity and the cost, 2
        // × 50 = 100.
        click( "add_0" );
        awaitCart( HEADER, "2 | Partridge | 50 | 100 | Remove" );
        click( "add_2" );
        awaitCart( HEADER, "2 | Partridge | 50 | 100 | Remove", "1 | Turtle Dove | 150 | 150 | Remove" );
    }

    @Test
    void removeLowersQuantityThenDropsRow()
    {
        click( "add_0" );
        click( "add_0" );
        click( "add_1" );
        awaitCart( HEADER, "2 | Partridge | 50 | 100 | Remove", "1 | Pear Tree | 100 | 100 | Remove" );
        // remove_N follows the item's index, not the row's position: remove_0 always means
        // Partridge, wherever its row is.
        click( "remove_0" );
        awaitCart( HEADER, "1 | Partridge | 50 | 50 | Remove", "1 | Pear Tree | 100 | 100 | Remove" );
        click( "remove_0" );
        awaitCart( HEADER, "1 | Pear Tree | 100 | 100 | Remove" );
        // A re-added item goes to the end of the cart, after Pear Tree.
        click( "add_0" );
        awaitCart( HEADER, "1 | Pear Tree | 100 | 100 | Remove", "1 | Partridge | 50 | 50 | Remove" );
        click( "remove_0" );
        awaitCart( HEADER, "1 | Pear Tree | 100 | 100 | Remove" );
        click( "remove_1" );
        // After the last item is removed the header row stays, unlike the cart shown on first
        // open.
        awaitCart( HEADER );
    }

    @Test
    void cartLivesInBrowserSession()
    {
        click( "add_1" );
        click( "add_1" );
        awaitCart( HEADER, "2 | Pear Tree | 100 | 200 | Remove" );
        // A reload keeps the session cookie, so the same cart comes back.
        driver.navigate().refresh();
        awaitCart( HEADER, "2 | Pear Tree | 100 | 200 | Remove" );
        click( "remove_1" );
        awaitCart( HEADER, "1 | Pear Tree | 100 | 100 | Remove" );
        driver.manage().deleteAllCookies();
        // With the cookies gone, the reload starts a new session, and after one Add the cart holds
        // only Partridge.
        driver.navigate().refresh();
        click( "add_0" );
        awaitCart( HEADER, "1 | Partridge | 50 | 50 | Remove" );
    }
}
