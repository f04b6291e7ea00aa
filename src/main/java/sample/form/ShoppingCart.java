/*
 * Builds a catalogue table with one Add button per item and a cart table that is rebuilt from a
 * list kept in the session data map, so the cart can be shown again when the page is produced
 * later in the same session. Add and Remove clicks go through the nested button classes to
 * addItemToCart and removeItemFromCart, which always change the list and the cart table together.
 * The list holds pairs of item index and quantity, and pair k always matches cart table row k + 1,
 * because row 0 is the header. The header row is inserted lazily and at most once for each page
 * instance.
 */
package sample.form;

import java.util.ArrayList;
import java.util.Map;

import jaxcent.HtmlButton;
import jaxcent.HtmlTable;
import jaxcent.HtmlTableCell;
import jaxcent.HtmlTableRow;
import jaxcent.JaxcentPage;
import jaxcent.Jaxception;

/**
 * Sample JAXcent application displaying a shopping cart. This example
 * shows how to use JAXcent HtmlTable element methods and attributes, and
 * JAXcent HTML buttons.
 * <P>
 * This JAXcent example uses these JAXcent classes:
 * <UL>
 *   <LI>{@link JaxcentPage}: The super class of the shopping cart class.
 *   <LI>{@link Jaxception}: Exception which may be thrown by JAXcent methods.
 *   <LI>{@link HtmlButton}: The HTML button elements.
 *   <LI>{@link HtmlTable}: The HTML table elements.
 *   <LI>{@link HtmlTableRow}: JAXcent class representing a row in an HTML
 *       table.
 *   <LI>{@link HtmlTableCell}: JAXcent class representing a cell in an HTML
 *       table row.
 * </UL>
 */
public class ShoppingCart extends JaxcentPage
  {
    /**
     * Catalogue of name and unit price. The array position is the item index used in button ids
     * and stored in the cart list. Prices are passed to Integer.parseInt when costs are computed,
     * so each must be a plain integer string.
     */
    static String [][] items =
      {
        { "Partridge", "50" },
        { "Pear Tree", "100" },
        { "Turtle Dove", "150" },
        { "French Hen", "200" },
        { "Collie Bird", "250" },
        { "Golden Ring", "300" }
      };

    /**
     * Both tables are bound by the element ids they are given, so the page must contain elements
     * with these ids.
     */
    HtmlTable itemsTable = new HtmlTable( this, "itemsTable" );
    HtmlTable shoppingCart = new HtmlTable( this, "shoppingCart" );
    /**
     * The cart list is put into this map once and afterwards only changed in place; it is never
     * put into the map again.
     */
    Map dataMap;
    /**
     * A flat list of alternating item index and quantity. For example, [2, 3, 0, 1] means three of
     * item 2 in table row 1 and one of item 0 in table row 2.
     */
    ArrayList itemsInCart;

    /**
     * Stays true even after the cart is emptied, because the header row is never deleted, so
     * refilling the cart does not add a second header.
     */
    boolean headerAdded = false;

    /**
     * A static nested class, so it keeps the cart reference in a field of its own; it is bound to
     * the button id add_<index>.
     */
    private static class AddItemButton extends HtmlButton
      {
        int index;
        private final ShoppingCart cart;

        AddItemButton( final ShoppingCart cart, final JaxcentPage page,
               final String id,
               final int index )
          {
            super( page, id );
            this.cart = cart;
            this.index = index;
          }

        protected void onClick()
          {
            cart.addItemToCart( index );
          }
      }

    /**
     * Keyed by the item index rather than the row position, so a button stays correct when rows
     * above it are deleted.
     */
    private static class RemoveItemButton extends HtmlButton
      {
        int index;
        private final ShoppingCart cart;

        RemoveItemButton( final ShoppingCart cart, final JaxcentPage page,
                 final String id,
                 final int index )
          {
            super( page, id );
            this.cart = cart;
            this.index = index;
          }

        protected void onClick()
          {
            cart.removeItemFromCart( index );
          }
      }

    /**
     * The constructor allocates the HTML elements we need. Note that we don't
     * need to get references to the corresponding <B>&lt;TR&gt;</B> and
     * <B>&lt;TD&gt;</B> elements because they can be accessed using
     * the {@link HtmlTable#getRow HtmlTable.getRow} method.
     */
    public ShoppingCart()
      {
        try
          {
            // Get the session data map.

            dataMap = getAllSessionData( false );
            // A missing entry gives null, which is handled just below; an existing entry must be
            // an ArrayList or the cast fails.
            itemsInCart = (ArrayList) dataMap.get( "shopping.cart" );
            if ( itemsInCart == null )
              {
                // Create array for items in cart if it doesn't exist.

                itemsInCart = new ArrayList();
                // Stores the new list so that later constructions in the same session find it and
                // redraw the cart.
                dataMap.put( "shopping.cart", itemsInCart );
              }

            // Insert header row in item selection table.

            itemsTable.insertRow( -1, new String [] { "<B>Item</B>",
                                                      "<B>Price</B>", "<B>Add</B>" } );
            // The button markup is written into the row before the AddItemButton is created with
            // the same add_<index> id.
            for ( int index = 0; index < items.length; index++ )
              {
                // Add row to item selection table.

                itemsTable.insertRow( -1, new String [] { items[index][0],
                    "$ " + items[index][1],
                    "<BUTTON id=add_" + index + ">Add</BUTTON>" } );
                // The object is not kept in a field; clicks reach addItemToCart through its
                // onClick.
                new AddItemButton( this, this, "add_" + index, index );
              }

            // If shopping cart is not empty, add header row. (Note, if the
            // shopping cart is empty when the page is produced, we won't add
            // a header row to it until the user adds the first item.)

            if ( itemsInCart.size() > 0 )
              addShoppingCartHeader();

            // Add the items in the cart. The array itemsInCart contains
            // alternately the item index and the current quantity of the item.

            for ( int pos = 0; pos < itemsInCart.size(); pos += 2 )
              addShoppingCartItem( (Integer)itemsInCart.get(pos),
                                   (Integer) itemsInCart.get(pos+1));
          }

        catch ( Jaxception e )
          {
            // Failures are only printed, so the page may be left with some of its rows built.
            e.printStackTrace();
          }
      }

    /**
     * Add the header row in the shopping cart.
     */
    void addShoppingCartHeader() throws Jaxception
      {
        // Makes repeated calls harmless; addItemToCart relies on this when it calls here every
        // time the list is empty.
        if ( headerAdded )
          return;

        shoppingCart.insertRow( -1,
                                new String [] { "<B>Quantity</B>", "<B>Item</B>",
                                    "<B>Unit Price</B>", "<B>Cost</B>", "<B>Remove</B>" } );
        headerAdded = true;
      }

    /**
     * Add a row for an item to the shopping cart table, with its remove
     * button.
     */
    void addShoppingCartItem( final int itemIndex,
                              final int quantity ) throws Jaxception
      {
        // Cost is the parsed unit price times the quantity; for example, price "150" with quantity
        // 2 gives 300.
        String price = items[itemIndex][1];
        int cost = Integer.parseInt( price ) * quantity;
        // The row is appended at the end, just as the pair is appended to the list, which keeps
        // row k + 1 matched to pair k.
        shoppingCart.insertRow( -1,
                                new String [] { String.valueOf( quantity ), items[itemIndex][0],
                                    price, String.valueOf( cost ), "<BUTTON id=remove_" + itemIndex
                                    + ">Remove</BUTTON>" } );
        new RemoveItemButton( this, this, "remove_" + itemIndex, itemIndex );
      }

    /**
     * Add an item to the shopping cart and update shopping cart table
     * accordingly.
     */
    void addItemToCart( final int itemIndex )
      {
        try
          {
            // Check if the item is already in the cart.

            for ( int pos = 0; pos < itemsInCart.size(); pos += 2 )
              {
                // Reads only the even positions, which hold item indexes; the quantities sit at
                // the odd positions.
                int storedIndex = (Integer)itemsInCart.get(pos);
                if ( itemIndex == storedIndex )

                  {
                    // We have item in the cart, increment its quantity.

                    int quantity = (Integer)itemsInCart.get(pos + 1);
                    quantity++;
                    itemsInCart.set( pos + 1, quantity );

                    // The item index in the cart is also the row index in the table
                    // (+1 because of the header).

                    int rowIndex = pos / 2 + 1;
                    HtmlTableRow row = shoppingCart.getRow( rowIndex );
                    HtmlTableCell cell = row.getCell( 0 );

                    // The columns follow the header order: Quantity, Item, Unit Price, Cost,
                    // Remove.
                    HtmlTableCell costCell = row.getCell( 3 ); // The fourth column
                    // contains the cost.
                    cell.setInnerHTML( String.valueOf( quantity ) );
                    // The whole cost is recomputed rather than increased; for example, quantity 3
                    // of price "100" gives 300.
                    costCell.setInnerHTML( String.valueOf( quantity
                                                           * Integer.parseInt( items[storedIndex][1] ) ) );
                    return;
                  }
              }

            // A header is only needed when the cart was empty, and the call does nothing if it was
            // already added.
            if ( itemsInCart.size() == 0 )
              addShoppingCartHeader();

            // Item was not already in the shopping cart, add it.

            itemsInCart.add( itemIndex );
            itemsInCart.add( 1 );
            addShoppingCartItem( itemIndex, 1 );
          }

        catch ( Jaxception e )
          {
            e.printStackTrace();
          }
      }

    /**
     * Remove item from the shopping cart.
     */
    void removeItemFromCart( final int itemIndex )
      {
        try
          {
            int quantity;
            for ( int pos = 0; pos < itemsInCart.size(); pos += 2 )
              {
                // Compares the stored Integer as an int after unboxing.
                if ( itemIndex == (Integer) itemsInCart.get(pos) )

                  {
                    // We have the item in the cart, decrement the quantity.

                    quantity = (Integer) itemsInCart.get(pos + 1);
                    // Decrements before testing, so a quantity of 1 becomes 0 and takes the
                    // removal branch.
                    if ( --quantity > 0 )

                      {
                        // Quantity is still > 0, update quantity in cart and table.

                        itemsInCart.set( pos + 1, quantity );
                        int rowIndex = pos / 2 + 1;
                        HtmlTableRow row = shoppingCart.getRow( rowIndex );
                        HtmlTableCell cell = row.getCell( 0 );

                        HtmlTableCell costCell = row.getCell( 3 ); // The fourth
                        // column contains
                        // the cost.
                        cell.setInnerHTML( String.valueOf( quantity ) );
                        costCell.setInnerHTML( String.valueOf( quantity
                                                               * Integer.parseInt( items[itemIndex][1] ) ) );
                      }

                    else

                      {
                        // Quantity is now 0, remove item from cart and from table.

                        itemsInCart.remove( pos + 1 );
                        // The quantity slot at pos + 1 was removed first, so pos still points at
                        // the index slot; these are calls by int position, not by Integer value.
                        itemsInCart.remove( pos );
                        int rowIndex = pos / 2 + 1;
                        // Deleting the row moves later rows up by one, just as removing the pair
                        // moves later pairs down by two, so rows and pairs stay matched.
                        shoppingCart.deleteRow( rowIndex );
                      }

                    // Stops at the first match; an item that is not in the cart leaves both the
                    // list and the table unchanged.
                    return;
                  }
              }
          }

        catch ( Jaxception e )
          {
            e.printStackTrace();
          }
      }
  }
