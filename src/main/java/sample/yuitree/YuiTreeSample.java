/*
 * A YuiTree subclass that builds a tree of six named nodes, node1 to node6, when it is constructed
 * and lists them in a selector. The Insert, Expand and Collapse buttons act on the node chosen in
 * the selector, or on the root when the first option is chosen. Nodes inserted later get names
 * from a counter that starts at 7, and each new name is also added to the selector. Form values
 * are read by field name; the selector value is the option position, a colon and then the node
 * name.
 */
package sample.yuitree;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;

import jaxcent.HtmlInputButton;
import jaxcent.HtmlPara;
import jaxcent.HtmlSelect;
import jaxcent.Jaxception;

/**
 * Sample application demonstrating the Java wrapper class
 * YuiTree. It creates tree nodes containing text and nodes containing
 * dates, some of them editable.
 * Clicking on a node displays its name in the message area.
 * <P>
 * The second part of the window contains commands to manipulate the
 * tree. If a node is selected in the selection field, then a new node
 * of the selected type (text or date) can be inserted under it with the
 * entered text; if no node is selected, it is inserted at the root.
 * Also, the selected node or root can be expanded or collapsed.
 * <P>
 * This class uses the following JAXcent HTML elements:
 * <UL>
 * <LI> {@link HtmlPara}
 * <LI> {@link HtmlSelect}
 * <LI> {@link HtmlInputButton}
 * </UL>
 */
public class YuiTreeSample extends YuiTree
{
    HtmlPara msgs = new HtmlPara( this, "msgs" );
    /**
     * Anonymous subclasses send each element event to a method of this page.
     */
    HtmlSelect nodesel =
        new HtmlSelect( this, "nodesel" ) {
            protected void onChange( final String value )
            {
                nodeSelectionChanged( value );
            }
        };

    HtmlInputButton insertButton =
        new HtmlInputButton( this, "insert" ) {
            protected void onClick( final Map formValues )
            {
                onInsert( formValues );
            }
        };
    HtmlInputButton expandButton =
        new HtmlInputButton( this, "expand" ) {
            protected void onClick( final Map formValues )
            {
                onExpand( formValues );
            }
        };
    HtmlInputButton collapseButton =
        new HtmlInputButton( this, "collapse" ) {
            protected void onClick( final Map formValues )
            {
                onCollapse( formValues );
            }
        };

    int nodeIndex;

    public YuiTreeSample() throws Jaxception
    {
        super();
        // init must come before any node is added. Each parent is added before its children,
        // because a child refers to its parent's variable.
        init( "yuitree" );

        addTextNode( "node1", "Non Editable", false, null );
        addTextNode( "node2", "<FONT color=\"red\">Non-editable</FONT> Text", false, "node1" );
        addDateNode( "node3", new Date(), false, "node1" );
        addTextNode( "node4", "Editable", true, null );
        addTextNode( "node5", "Editable <b>Text</b>", true, "node4" );
        addDateNode( "node6", new Date(), true, "node4" );
        // One redraw after all six nodes are added.
        draw();

        // Appended after the existing option at position 0, which getNodeName treats as the root.
        nodesel.insertOption( -1, "node1" );
        nodesel.insertOption( -1, "node2" );
        nodesel.insertOption( -1, "node3" );
        nodesel.insertOption( -1, "node4" );
        nodesel.insertOption( -1, "node5" );
        nodesel.insertOption( -1, "node6" );

        // The next free node number after node6.
        nodeIndex = 7;
    }

    protected void onClick( final String varName )
    {
        try
        {
            // Throws for a name that is not a valid identifier, so only such names are shown in
            // the message area.
            checkVarName( varName );
            msgs.setInnerHTML( "<I>Click on node \"" + varName + "\"</I>" );
        }

        catch ( Jaxception ex )
        {
            ex.printStackTrace();
        }
    }

    void nodeSelectionChanged( final String value )
    {
        try
        {
            // The root entry is recognised here by its text, while the other nodes are looked up
            // by name for their label.
            if ( value.equals( "<Root>" ) )
                msgs.setInnerHTML( "<B>Tree root selected for operations</B>" );
            else
                msgs.setInnerHTML( "<B>Selected node for operations is \"" +
                                   value + "\": " + getNodeLabel( value ) + "</B>" );
        }

        catch ( Jaxception ex )
        {
            ex.printStackTrace();
        }
    }

    String getNodeName( final Map formValues )
    {
        String val = (String) formValues.get( "nodesel" );
        // A value such as "0:<Root>" gives null for the root; a value such as "3:node3" gives
        // "node3".
        if ( val.startsWith( "0:" ) )
            return null;

        return val.substring( val.indexOf( ':' ) + 1 );
    }

    String newNodeName()
    {
        // Post-increment, so the first call returns node7.
        String ret = "node" + nodeIndex++;
        try
        {
            // A failure is only printed, and the name is still returned and used.
            nodesel.insertOption( -1, ret );
        }

        catch ( Jaxception ex )
        {
            ex.printStackTrace();
        }

        return ret;
    }

    void onInsert( final Map formValues )
    {
        // A type value starting with "0" means a text node; any other value means a date node.
        boolean isText = ( (String) formValues.get( "type" ) ).startsWith( "0" );
        String text = (String) formValues.get( "text" );
        String parentNode = getNodeName( formValues );
        // The checkbox sends "on" only when it is ticked.
        boolean editable = "on".equals( formValues.get( "editable" ) );

        if ( isText )
        {
            if ( text != null && !text.trim().equals( "" ) )

                try
                {
                    // newNodeName runs first, so the counter and the selector move on even if
                    // addTextNode then throws.
                    addTextNode( newNodeName(), text, editable, parentNode );
                    draw();
                    if ( parentNode == null )
                        parentNode = "&lt;root&gt;";
                    msgs.setInnerHTML( "<B>Inserted new text node under \"" +
                                       parentNode + "\"</B>" );
                }

                catch ( Jaxception ex )
                {
                    ex.printStackTrace();
                }

            else

                showMessageDialog( "Please enter text for new node" );
        }

        else
        {
            Date date = null;
            if ( text != null && !text.trim().equals( "" ) )

                try
                {
                    // Parses the short date style of the default locale; any failure leaves date
                    // null, which is reported below.
                    date = DateFormat.getDateInstance( DateFormat.SHORT ).parse( text );
                }

                catch ( Exception ex )

                {
                    // Unparseable date, reported below.
                }

            else

                date = new Date();

            // Empty text was given today's date above, so null here means only a parse failure.
            if ( date == null )
                showMessageDialog( "Invalid Date: \"" + text + "\"" );
            else

                try
                {
                    addDateNode( newNodeName(), date, editable, parentNode );
                    draw();
                    if ( parentNode == null )
                        parentNode = "&lt;root&gt;";
                    msgs.setInnerHTML( "<B>Inserted new date node under \"" +
                                       parentNode + "\"</B>" );
                }

                catch ( Jaxception ex )
                {
                    ex.printStackTrace();
                }
        }
    }

    void onExpand( final Map formValues )
    {
        String parentNode = getNodeName( formValues );

        try
        {
            // For the root, every node of the tree is expanded, not only the top level.
            if ( parentNode == null )
            {
                expandAll();
                msgs.setInnerHTML( "<B>Expanded tree root</B>" );
            }

            else

            {
                expand( parentNode );
                msgs.setInnerHTML( "<B>Expanded node " + parentNode + "</B>" );
            }
        }

        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }

    void onCollapse( final Map formValues )
    {
        try
        {
            String parentNode = getNodeName( formValues );

            if ( parentNode == null )
            {
                // As with expand, the root choice collapses every node of the tree.
                collapseAll();
                msgs.setInnerHTML( "<B>Collapsed tree root</B>" );
            }

            else

            {
                collapse( parentNode );
                msgs.setInnerHTML( "<B>Collapsed node " + parentNode + "</B>" );
            }
        }

        catch ( Exception ex )
        {
            ex.printStackTrace();
        }
    }
}
