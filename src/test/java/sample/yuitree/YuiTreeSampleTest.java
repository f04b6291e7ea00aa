/*
 * Drives the YuiTreeSample page: a tree of six nodes named node1 to node6, a select of those names
 * under <Root>, a form that inserts text or date nodes, expand and collapse buttons, and a msgs
 * paragraph where the page reports each action. Each test reloads the page. It then works the
 * controls the way a user would and waits for the exact message or label texts. It also accepts
 * the alerts that invalid input brings.
 */
package sample.yuitree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.text.DateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;

import sample.BrowserTest;

/**
 * The YuiTreeSample page in Chromium.
 */
class YuiTreeSampleTest extends BrowserTest
{
    /**
     * Read once, when the class loads. Month, day and year are not zero-padded, matching how the
     * page draws a date node.
     */
    static final LocalDate TODAY = LocalDate.now();
    static final String TODAY_LABEL = TODAY.getMonthValue() + "/" + TODAY.getDayOfMonth() + "/" + TODAY.getYear();

    @BeforeAll
    static void startServer() throws IOException
    {
        start( "src/main/webapp" );
    }

    @BeforeEach
    void openTree()
    {
        open( "YuiTreeSample.html" );
        // Seven options, <Root> plus node1 to node6, show that the page has drawn its tree.
        wait.until( d -> texts( "#nodesel option" ).size() == 7 );
    }

    static WebElement label( final String node )
    {
        // node is pasted as script, so it must be the name of a node variable in the page.
        // labelElId gives the id of that node's label element.
        return (WebElement) js( "return document.getElementById( " + node + ".labelElId )" );
    }

    static void awaitMessage( final String message )
    {
        // Waits for the whole text of msgs to equal message exactly.
        wait.until( ExpectedConditions.textToBe( By.id( "msgs" ), message ) );
    }

    static void choose( final String node )
    {
        // Choosing an option fires the select's change event, and the page answers in msgs.
        new Select( driver.findElement( By.id( "nodesel" ) ) ).selectByVisibleText( node );
    }

    /** Fill in the form and click Insert. */
    static void insert( final String type, final String text, final boolean editable, final String under )
    {
        // The select chooses the parent for the insert. It also writes its own message, which the
        // caller's later wait must outlast.
        choose( under );
        new Select( driver.findElement( By.name( "type" ) ) ).selectByVisibleText( type );
        // The field keeps the text of an earlier insert, so it is cleared before typing.
        driver.findElement( By.name( "text" ) ).clear();
        driver.findElement( By.name( "text" ) ).sendKeys( text );
        // A click toggles the checkbox, so it is clicked only when its state differs from
        // editable.
        if ( driver.findElement( By.name( "editable" ) ).isSelected() != editable )
            driver.findElement( By.name( "editable" ) ).click();
        driver.findElement( By.id( "insert" ) ).click();
    }

    /** Accept the alert that should come, and return its text. */
    static String alert()
    {
        // Returns the alert's text and leaves it open; callers accept it themselves before going
        // on.
        return wait.until( ExpectedConditions.alertIsPresent() ).getText();
    }

    @Test
    void openShowsTreeAndNodeList()
    {
        // Labels come in tree order: node1 and its children, then node4 and its children, each
        // date node showing today.
        awaitTexts( "#yuitree .ygtvlabel", "Non Editable", "Non-editable Text", TODAY_LABEL,
                    "Editable", "Editable Text", TODAY_LABEL );
        awaitTexts( "#nodesel option", "<Root>", "node1", "node2", "node3", "node4", "node5", "node6" );
        // Label markup is drawn as HTML, not escaped: a red "Non-editable" and a bold "Text".
        assertEquals( "Non-editable", driver.findElement( By.cssSelector( "#yuitree font[color=red]" ) ).getText() );
        assertEquals( "Text", driver.findElement( By.cssSelector( "#yuitree b" ) ).getText() );
    }

    @Test
    void clickShowsNodeName()
    {
        label( "node2" ).click();
        awaitMessage( "Click on node \"node2\"" );
    }

    @Test
    void chooseReadsLabelBack()
    {
        choose( "node5" );
        awaitMessage( "Selected node for operations is \"node5\": Editable Text" );
        // The root gets its own message instead of a label.
        choose( "<Root>" );
        awaitMessage( "Tree root selected for operations" );
    }

    @Test
    void insertTextNode()
    {
        // New nodes are named in sequence, node7 and then node8. Each is appended after the last
        // label of its parent's subtree.
        insert( "Text", "Leaf", true, "node4" );
        awaitMessage( "Inserted new text node under \"node4\"" );
        insert( "Text", "Top", false, "<Root>" );
        // The message writes the root as "<root>", though the select shows "<Root>".
        awaitMessage( "Inserted new text node under \"<root>\"" );
        awaitTexts( "#yuitree .ygtvlabel", "Non Editable", "Non-editable Text", TODAY_LABEL,
                    "Editable", "Editable Text", TODAY_LABEL, "Leaf", "Top" );
        assertEquals( true, js( "return node7.editable" ) );
        // || null turns false or undefined into null, so the check holds for either.
        assertEquals( null, js( "return node8.editable || null" ) );

        // Blank text brings an alert. The options that follow still end at node8, so no node was
        // made.
        insert( "Text", " ", false, "node1" );
        assertEquals( "Please enter text for new node", alert() );
        driver.switchTo().alert().accept();
        awaitTexts( "#nodesel option", "<Root>", "node1", "node2", "node3", "node4", "node5", "node6",
                    "node7", "node8" );
    }

    @Test
    void insertDateNode()
    {
        Date christmas = new GregorianCalendar( 2026, Calendar.DECEMBER, 25 ).getTime();
        // The date is typed in the JVM default locale's short form; the page must read it back and
        // show 12/25/2026.
        insert( "Date", DateFormat.getDateInstance( DateFormat.SHORT ).format( christmas ), false, "node1" );
        awaitMessage( "Inserted new date node under \"node1\"" );
        // Empty date text gives a node for today, the last label here.
        insert( "Date", "", true, "<Root>" );
        awaitMessage( "Inserted new date node under \"<root>\"" );
        awaitTexts( "#yuitree .ygtvlabel", "Non Editable", "Non-editable Text", TODAY_LABEL, "12/25/2026",
                    "Editable", "Editable Text", TODAY_LABEL, TODAY_LABEL );

        insert( "Date", "no date", false, "node1" );
        assertEquals( "Invalid Date: \"no date\"", alert() );
        driver.switchTo().alert().accept();
        // The count is read at once after accepting, so it holds only because the invalid date
        // made no option.
        assertEquals( 9, texts( "#nodesel option" ).size() );
    }

    @Test
    void expandAndCollapse()
    {
        choose( "node4" );
        driver.findElement( By.id( "collapse" ) ).click();
        awaitMessage( "Collapsed node node4" );
        // A collapsed parent hides its children's labels, so isDisplayed is false.
        assertFalse( label( "node5" ).isDisplayed() );
        choose( "<Root>" );
        driver.findElement( By.id( "collapse" ) ).click();
        awaitMessage( "Collapsed tree root" );
        assertFalse( label( "node2" ).isDisplayed() );
        choose( "node1" );
        driver.findElement( By.id( "expand" ) ).click();
        awaitMessage( "Expanded node node1" );
        assertTrue( label( "node2" ).isDisplayed() );
        choose( "<Root>" );
        driver.findElement( By.id( "expand" ) ).click();
        awaitMessage( "Expanded tree root" );
        // node4 was collapsed earlier, so node5 shows again only because expanding the root opens
        // node4 too.
        assertTrue( label( "node5" ).isDisplayed() );
    }

    @Test
    void editableNodesOpenEditor()
    {
        label( "node2" ).click();
        awaitMessage( "Click on node \"node2\"" );
        // node2 is not editable, so clicking it opens no editor.
        assertTrue( driver.findElements( By.cssSelector( ".ygtv-label-editor" ) ).isEmpty() );

        label( "node5" ).click();
        WebElement input = wait.until( ExpectedConditions.visibilityOfElementLocated(
            By.cssSelector( ".ygtv-label-editor input" ) ) );
        input.clear();
        // Enter saves the edit, and choosing node5 then reads the new label back.
        input.sendKeys( "Changed", Keys.ENTER );
        choose( "node5" );
        awaitMessage( "Selected node for operations is \"node5\": Changed" );

        label( "node6" ).click();
        wait.until( ExpectedConditions.visibilityOfElementLocated( By.cssSelector( ".ygtv-label-editor .yui-calendar" ) ) );
        // text()='1' matches only the day 1 link, not 10 to 19, in the calendar of node6's current
        // month.
        driver.findElement( By.xpath( "//td[contains(@class,'selectable')]/a[text()='1']" ) ).click();
        choose( "node6" );
        awaitMessage( "Selected node for operations is \"node6\": " + TODAY.getMonthValue() + "/1/" + TODAY.getYear() );
    }
}
