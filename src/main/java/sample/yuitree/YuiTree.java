/*
 * Drives a YUI TreeView in the browser by building JavaScript statements as strings and running
 * them with execJavaScriptCode. The tree lives in the page-global variable YuiTreeVar, and nodes
 * given a name become page-global variables that later calls refer to by that name. init must run
 * before anything else, and draw must run after nodes are added for them to show. Names pass
 * through checkVarName and node text through quote before they go into code. Clicks come back
 * through onJavaScriptRequest and reach onClick, which subclasses override.
 */
package sample.yuitree;

import java.util.Calendar;
import java.util.Date;

import jaxcent.JaxcentPage;
import jaxcent.Jaxception;

/**
 * Java wrapper class for the Yui JavaScript TreeView object. It
 * provides Java methods to initialize a Yui tree, add nodes to it, and detect
 * clicks on tree nodes.
 * <P>
 * To use this class, subclass it and supply code for
 * {@link #onClick YuiTree.onClick} which will be called when a tree node
 * is clicked on. Nodes can be created with the
 * {@link #addTextNode addTextNode} and {@link #addDateNode addDateNode}
 * methods.
 *
 * <P>
 * Tree nodes can have names which are JavaScript variables that exist in the
 * window using this YuiTree. The
 * {@link #deleteNode deleteNode},
 * {@link #expand expand} and {@link #collapse collapse} methods take a node
 * name as argument. Names must not start with <I>jaxcent</I>.
 */
public class YuiTree extends JaxcentPage
{
    /**
     * Date label format used by addDateNode: the separator and whether the month comes before the
     * day. dateCreated locks both once any date node has been made.
     */
    char dateSep = '/';
    boolean dateMonthFirst = true;
    boolean dateCreated = false;

    /**
     * Default constructor - does not do anything.
     */
    public YuiTree() {}

    /**
     * Initialize tree. This method must be called once by the application.
     * @param  id The Id of the HTML element which will contain the tree.
     * @throws Jaxception
     */
    public void init( final String id ) throws Jaxception
    {
        // Every other method refers to the tree through this global variable.
        execJavaScriptCode( "YuiTreeVar = new YAHOO.widget.TreeView( '" + id + "');" );
        // The click handler is named yuiTreeClickHandler, which is why checkVarName reserves that
        // name.
        execJavaScriptCode( "YuiTreeVar.subscribe('clickEvent', yuiTreeClickHandler );" );
        draw();
    }

    /**
     * (Re)draw tree. This method must be called after new nodes have been added
     * to the tree.
     */
    public void draw() throws Jaxception
    {
        execJavaScriptCode( "YuiTreeVar.draw();" );
    }

    /**
     * Quote a JavaScript string.
     */
    /* package */ String quote( final String s )
    {
        // Fast path: a string with no quote or backslash is returned as it is.
        if ( s.indexOf( '\'' ) < 0 && s.indexOf( '\\' ) < 0 )
            return s;

        // Escapes only single quotes and backslashes, for use inside a single-quoted JavaScript
        // literal; for example, It's becomes It\'s.
        StringBuffer sb = new StringBuffer();
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );
            if ( c == '\'' || c == '\\' )
                sb.append( '\\' );
            sb.append( c );
        }

        return sb.toString();
    }

    /**
     * Check that a variable name is valid for JavaScript.
     */
    /* package */ void checkVarName( final String name ) throws Jaxception
    {
        // Null is accepted because callers use null to mean no name or the tree root.
        if ( name == null )
            return;

        if ( name.equals( "" ) )
            throw new Jaxception( "Empty variable name" );

        char c = name.charAt( 0 );
        // Character.isLetter also accepts non-ASCII letters, so those names pass this check.
        if ( !Character.isLetter( c ) && c != '_' )
            throw new Jaxception( "Variable name \"" + name +
                                  "\" is not valid, must start with letter or underscore" );

        for ( int i = 1; i < name.length(); i++ )
        {
            c = name.charAt( i );
            if ( !Character.isLetterOrDigit( c ) && c != '_' )
                throw new Jaxception( "Variable name \"" + name +
                                      "\" is not valid, must consist of letters, digits and underscores" );
        }

        // The test ignores case, so a name such as "JaxcentNode" is rejected too.
        if ( name.toLowerCase().startsWith( "jaxcent" ) )
            throw new Jaxception( "String \"" + name + "\" is not a valid identifier (must not " +
                                  "start with \"jaxcent\" to avoid conflict)" );

        // These two names are the tree variable and the click handler that init sets up.
        if ( name.equalsIgnoreCase( "yuiTreeClickHandler" ) ||
                name.equalsIgnoreCase( "YuiTreeVar" ) )
            throw new Jaxception( "String \"" + name + "\" is not a valid " +
                                  "identifier (conflicting name)" );
    }

    /**
     * Add a text node to the tree.
     * @param  varName   The JavaScript variable name to be used to
     *                   access this node, or null.
     * @param  text      The node text.
     * @param  editable  Make the node editable.
     * @param  parentVar The parent node JavaScript variable name,
     *                   or null to add the node under the tree root.
     *
     * @throws Jaxception
     */
    public void addTextNode( final String varName, final String text,
                             final boolean editable,
                             final String parentVar ) throws Jaxception
    {
        // Builds a statement such as a = new YAHOO.widget.TextNode('Hi', YuiTreeVar.getRoot(),
        // true) for a name "a", text "Hi" and a null parent.
        String s = "";

        if ( varName != null )
        {
            checkVarName( varName );
            s += varName;
            s += " = ";
        }

        checkVarName( parentVar );
        String p = parentVar;
        if ( p == null )
            p = "YuiTreeVar.getRoot()";

        s += "new YAHOO.widget.TextNode('" + quote( text ) + "', " + p + ", true)";
        if ( editable && varName == null )
            s += ".editable = true";
        execJavaScriptCode( s );

        if ( varName != null )
        {
            // Gives a named node its own variable name as the property varname.
            execJavaScriptCode( varName + ".varname = '" + varName + "'" );
            if ( editable )
                execJavaScriptCode( varName + ".editable = true" );
        }
    }

    /**
     * Set the date format for all subsequent calls to addDateNode.
     * @param sep        The date separator.
     * @param monthFirst True to put the month before the day, false to put
     *                   the day first.
     */
    public void setDateFormat( final char sep, final boolean monthFirst ) throws Jaxception
    {
        // Date nodes already made use the old format in their calendar settings, so the format
        // cannot change after the first one.
        if ( dateCreated )
            throw new Jaxception( "Dates have already been created, cannot change separator" );

        // The separator is placed inside single-quoted literals in addDateNode, so quote
        // characters are refused.
        if ( sep == '\'' || sep == '\"' )
            throw new Jaxception( "Invalid date separator" );

        dateSep = sep;
        dateMonthFirst = monthFirst;
    }

    /**
     * Add a date node to the tree using the format in effect. Use setDateFormat
     * to change the date format, but note that it cannot be changed once
     * addDateNode has been called.
     * @param  varName   The JavaScript variable name to be used to
     *                   access this node, or null.
     * @param  date      The date to be displayed.
     * @param  editable  Make the node editable.
     * @param  parentVar The parent node JavaScript variable name,
     *                   or null to add the node under the tree root.
     *
     * @throws Jaxception
     */
    public void addDateNode( final String varName, final Date date,
                             final boolean editable, final String parentVar ) throws Jaxception
    {
        // Uses the default time zone and locale.
        Calendar cal = Calendar.getInstance();
        cal.setTime( date );

        String text = "";
        // Set before any check below, so the format is locked even if this call then throws.
        dateCreated = true;

        // Calendar.MONTH counts from zero, hence the + 1; month index 2 with day 5 gives 3/5 when
        // the month comes first and 5/3 when the day comes first, followed by the separator and
        // the year.
        if ( dateMonthFirst )
            text += String.valueOf( 1 + cal.get( Calendar.MONTH ) ) + dateSep + cal.get( Calendar.DATE );
        else

            text += String.valueOf( cal.get( Calendar.DATE ) ) + dateSep + ( 1 + cal.get( Calendar.MONTH ) );

        text += String.valueOf( dateSep ) + cal.get( Calendar.YEAR );

        String s = "";

        if ( varName != null )
        {
            checkVarName( varName );
            s += varName;
            s += " = ";
        }

        // The label is not passed through quote; it holds only digits and the separator, which
        // setDateFormat keeps from being a quote.
        s += "new YAHOO.widget.DateNode({type:'DateNode',label:'" + text + "',";
        if ( editable )
            s += "editable:true,";
        else
            s += "editable:false,";
        // Gives the node's calendar the same separator and field order as the label.
        s += "calendarConfig: { DATE_FIELD_DELIMITER:'" + dateSep + "',";
        if ( dateMonthFirst )
            s += "MDY_MONTH_POSITION:1,MDY_DAY_POSITION:2,MDY_YEAR_POSITION:3";
        else
            s += "MDY_DAY_POSITION:1,MDY_MONTH_POSITION:2,MDY_YEAR_POSITION:3";
        s += "}}, ";

        // The parent is checked only after the first part of the statement is built; null means
        // the root.
        checkVarName( parentVar );
        String p = parentVar;
        if ( p == null )
            p = "YuiTreeVar.getRoot()";

        s += p;
        execJavaScriptCode( s + ", true )" );

        if ( varName != null )
            execJavaScriptCode( varName + ".varname = '" + varName + "'" );
    }

    /**
     * Return the text label of a node.
     */
    public String getNodeLabel( final String varName ) throws Jaxception
    {
        checkVarName( varName );
        // Reads the label property of the named node.
        return evalJavaScriptCode( varName + ".label", false, null );
    }

    /**
     * Delete a node. The tree is redrawn.
     *
     * @param varName Name of JavaScript variable for node to be deleted.
     */
    public void deleteNode( final String varName ) throws Jaxception
    {
        checkVarName( varName );
        // The node is removed, and the tree is redrawn so the change shows.
        execJavaScriptCode( "YuiTreeVar.removeNode( " + varName + ", true );" );
        draw();
    }

    /**
     * Expand all nodes of the tree.
     */
    public void expandAll() throws Jaxception
    {
        execJavaScriptCode( "YuiTreeVar.expandAll();" );
    }

    /**
     * Expand a node.
     *
     * @param  varName Name of JavaScript variable for node to be expanded.
     */
    public void expand( final String varName ) throws Jaxception
    {
        checkVarName( varName );
        execJavaScriptCode( varName + ".expand();" );
    }

    /**
     * Collapse all nodes of the tree.
     */
    public void collapseAll() throws Jaxception
    {
        execJavaScriptCode( "YuiTreeVar.collapseAll();" );
    }

    /**
     * Collapse a node.
     *
     * @param  varName Name of JavaScript variable for node to be collapsed.
     */
    public void collapse( final String varName ) throws Jaxception
    {
        checkVarName( varName );
        execJavaScriptCode( varName + ".collapse();" );
    }

    /**
     * Method to be overridden by subclasses to detect when a node is clicked on.
     * @param  varName The name of the clicked-on node.
     */
    protected void onClick( final String varName )
    {
        // Place holder.
    }

    // Event dispatcher - respond to JavaScript callbacks.

    protected void onJavaScriptRequest( final String funcName, final String [] args )
    {
        // Other function names are ignored; args[0] holds the clicked node's name.
        if ( funcName.equals( "YuiTreeOnClick" ) )
            onClick( args[0] );
    }
}
