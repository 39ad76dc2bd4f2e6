package uk.ac.ic.doc.automed.templates.gui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import uk.ac.ic.doc.automed.templates.wrapper.TTemplateInputArgument;
import uk.ac.ic.doc.automed.templates.wrapper.TemplateDefinitionException;

/** This class represents a form consisting of a layed down vertical list of InputItem,
  * each being a field where the user can input data. Used in making up the GUI of
  * TemplatePanel. */
public class InputForm extends JPanel
{
    private boolean isEditable;
    private boolean isList;
    // the expected size of the input
    private int listSize;
    // the vector containing all individual InputItem components
    private Vector inputItems;
    private TTemplateInputArgument myArgument;
    // the currently focused InputItem
    private InputItem currentlyFocusedItem;
    // panel checking the validity upon addition of items
    private Component observer;
    // A dialogue manager which pops up reference lists
    private TemplateInputDialogue dialogueManager;
    // buttons for breaking, etc
    private JPanel topToolbars;
    private JButton popUpButton;
    private JButton listButton;
    private JButton singleButton;
    private JButton breakButton;
    private JButton isSetButton;


    /** Constructor.
      * @myArgument The corresponding automed TTemplateInputArgument */
    protected InputForm(TTemplateInputArgument myArgument)
    {
        this.myArgument = myArgument;
        isList = myArgument.isList();
        isEditable = !myArgument.isObject();
        // A positive size means a fixed-length list; 0 or less means the list grows as items are
        // completed.
        listSize = myArgument.getRequiredNumberOfElements();
        initialiseList();
    }

    /** Constructor, initialises an empty input panel.
      * @param isEditable Whether the fields are editable.
      * @param isList Initialise as a list. */
    protected InputForm(boolean isList, boolean isEditable)
    {
        this.isList = isList;
        this.isEditable = isEditable;
        // A size of 0 makes a list flexible, starting with one item.
        listSize = 0;
        initialiseList();
    }

    /** Constructor, initialise an empty list taking the given number of items.
      * @listSize Size of list.
      * @param isEditable Whether the fields are editable.*/
    protected InputForm(int listSize, boolean isEditable)
    {
        this.isList = true;
        this.isEditable = isEditable;
        this.listSize = listSize;
        initialiseList();
    }

    /** Method to assign the TemplateInputDialogue managing the window this
      * input panel belongs to.
      * @param tid TemplateInputDialogue which handles the window this input
      * panel belongs to. */
    protected void setDialogueManager(TemplateInputDialogue tid)
    {
        dialogueManager = tid;
    }

    /** Initialises the list. Acts as a substitute for constructors so that
      * Constructors have a common implementation. */
    private void initialiseList()
    {
        // This also runs again from reEvaluateRequiredNumberOfElements after removeAllItems. The
        // toolbars are created only on the first run and reused after that. The null layout means
        // every bound is set by layDownAllInputItems.
        inputItems = new Vector();
        setLayout(null);

        // initialise input item panels
        if (isList)
        {
            // A fixed list gets exactly listSize items, numbered from 1. A flexible list starts
            // with one item. A non-list form gets a single item made with position -1, so it has
            // no number label. In every case at least one item exists, which the focus call below
            // relies on.
            if (listSize > 0)
            {
                // for fixed size list, only setup the size required
                for (int i=1 ; i<=listSize ; i++)
                    addNewInputItem(isEditable, i);
            }
            else
                // for flexible list, initialise with one element
                addNewInputItem(isEditable, 1);
        }
        else
            // denote items in this list as not to be shown in list
            // by using the position -1
            addNewInputItem(isEditable, -1);

        // focus to first item
        focusItem((InputItem) inputItems.elementAt(0));

        // setup toolbars
        if (topToolbars == null)
            initialiseToolbars();

        // display the items
        layDownAllInputItems();
    }

    protected void inputData(int i, String s)
    {
        // The int becomes the held value, and s is the text shown. fillInInput then moves focus on
        // as if the user had pressed Enter.
        currentlyFocusedItem.fillInInput(String.valueOf(i), s);
    }

    protected void inputData(String value, String s)
    {
        currentlyFocusedItem.fillInInput(value, s);
    }

    protected TTemplateInputArgument getArgument()
    {
        return myArgument;
    }

    /** Add a new input item panel at the end of the list and return a reference to it.
      * @param editable Whether the new panel will be editable.
      * @param position The position of the added item. If it is not positive, the
      * item is created without a position. */
    protected InputItem addNewInputItem(boolean editable, int position)
    {
        InputItem newItem;
        // Only a positive position selects the numbered constructor. Any other value creates an
        // item without a label.
        if (position > 0)
        {
            newItem = new InputItem(this, editable, position);
            inputItems.add(newItem);
            add(newItem);
        }
        else
        {
            newItem = new InputItem(this, editable);
            inputItems.add(newItem);
            add(newItem);
        }
        return newItem;
    }

    /** Add a new input item panel, redisplay the form and return a reference to the item.
      * @param editable Whether the new panel will be editable.
      * @param position The position of the added item. If it is not positive, the
      * item is created without a position. */
    protected InputItem addNewInputItemAndRedisplay(boolean editable, int position)
    {
        InputItem newItem = addNewInputItem(editable, position);
        layDownAllInputItems();
        repaint();
        return newItem;
    }

    /** This method lays down InputItems, aligning them vertically and sets the size of the
      * InputForm accordingly. */
    protected void layDownAllInputItems()
    {
        // setup the toolbars buttons
        reSetToolbars();

        // re-assigning position to all items
        reAssignPositions();
        // Worked example: a toolbar with preferred size 60x24 gets bounds (5,5,65,24), and the
        // first item starts at y=34. Each item adds its height plus 5. The preferred width is the
        // widest entry including its 5 of padding. The height is the last y, which includes a
        // trailing margin.
        int width = 0;
        int x = 5;
        int padding = 5;
        int margin = 5;
        int y = margin;

        // setup toolbars
        Dimension pDimension = topToolbars.getPreferredSize();
        int w = (int) pDimension.getWidth() + padding;
        int h = (int) pDimension.getHeight();
        topToolbars.setBounds(x, y, w, h);
        width = Math.max(w, width);
        y += h + margin;

        // display each of the items
        Iterator itemIt = inputItems.iterator();
        while (itemIt.hasNext())
        {
            Component item = (Component) itemIt.next();

            // set the positions and sizes
            pDimension = item.getPreferredSize();
            w = (int) pDimension.getWidth() + padding;
            h = (int) pDimension.getHeight();
            item.setBounds(x, y, w, h);
            item.setSize(new Dimension(w, h));
            width = Math.max(w, width);
            // increment the next y position
            y += h + margin;
        }

        // finally setup the preferred size
        setPreferredSize(new Dimension(width, y));
    }

    /** This method re-assigns appropriate positions to items. */
    protected int reAssignPositions()
    {
        // Numbers the items 1..n in vector order and returns n. A non-list item also becomes
        // position 1, but its label is never added, so nothing shows.
        Iterator itemIt = inputItems.iterator();
        int i=0;
        while (itemIt.hasNext())
        {
            InputItem item = (InputItem) itemIt.next();
            // set the position
            item.setPosition(++i);
        }
        return i;
    }

    protected void deleteButtonClicked(InputItem item)
    {
        // A non-list form, a fixed-size list, or a list with a single item keeps the item and only
        // clears its text. Only a flexible list with two or more items actually drops an item.
        if (!isList || listSize >= 1 || inputItems.size() <= 1)
        {
            // delete text and focus on the deleted item
            item.deleteText();
            focusItem(item);
        }
        else// (flexible list with more than 1 item)
        {
            // simply delete the item and redisplay
            removeItem(item);
            layDownAllInputItems();
            repaint();
        }
    }

    protected void textFieldCompleted(InputItem item, String newText)
    {
        // In a flexible list, completing the last item appends a new one and focuses it. In a
        // fixed list, focus moves to the next item, or stays put on the last.
        InputItem newItem;
        
        // the following code handles adding of new items for lists of flexible
        // size. If the list is not flexible, it just goes on to focus to the
        // next item
        if (!isList)
        {
            // simply focus to the current item
            newItem = item;
        }
        else
        {
            // listSize < 1 means flexible size, otherwise fixed number of items
            if (listSize < 1 &&
                // if it is at the end of the list
                itemPosition(item) == inputItems.size())
            {
                // add new item, making it the current one
                newItem = addNewInputItemAndRedisplay(isEditable, inputItems.size()+1);
            }
            else// (fixed size or not at end of list)
            {
                // simply focus to the next item
                newItem = getNextItemInList(item);
            }
        }
        focusItem(newItem);
    }

    protected void focusItem(InputItem item)
    {
        // take focus from current item, if it has been set
        if (currentlyFocusedItem != null)
        {
            // Only the current item carries the red focus border.
            currentlyFocusedItem.removeFocusFromItem();
        }

        // ensure the item gets focus
        if (!item.hasFocus())
            item.requestFocus();

        // change the current
        currentlyFocusedItem = item;
        currentlyFocusedItem.addFocusToItem();
    }

    /** Returns the position of the given item relative to the whole list.
      * @param item InputItem whose position we want to retrieve. */
    protected int itemPosition(InputItem item)
    {
        // Positions are 1-based. An item not in this form gives 0.
        return inputItems.indexOf(item) + 1;
    }

    /** This methods returns the item immediately following the one given.
      * If the InputItem is the last in the list, it simply returns that same item.
      * @param item Item to be found next to. */
    protected InputItem getNextItemInList(InputItem item)
    {
        // On the last item this returns the item itself, so focus stays there instead of wrapping.
        int nextItemIndex = inputItems.indexOf(item) + 1;
        if (inputItems.size() <= nextItemIndex)
            return item;
        else
            return (InputItem) inputItems.elementAt(nextItemIndex);
    }

    protected void removeItem(InputItem item)
    {
        inputItems.remove(item);
        remove(item);
        // Focus falls back to the last remaining item. This needs at least one item left, which
        // deleteButtonClicked ensures by removing only when there are two or more.
        if (item == currentlyFocusedItem)
            focusItem((InputItem) inputItems.elementAt(inputItems.size()-1));
    }

    protected String getDescription()
    {
        return myArgument.getDescription();
    }

    /** Sets the observer whichs checks for the validity of input.
      * @param observer Observer to be set. */
    protected void setObserver(Component observer)
    {
        this.observer = observer;
    }

    /**
     * The observer is revalidated on every repaint so that it can recheck the input. Before
     * setObserver it is null and nothing is validated.
     */
    public void repaint()
    {
        super.repaint();
        // validate the observer
        if (observer != null)
            observer.validate();
    }

    protected void itemGotFocus(InputItem item)
    {
        focusItem(item);
    }

    /** Tries to update the corresponding argument with the values this input
      * holds. Returns true if the value holding could be set.
      * @messages String array used by reference to return error outputs. Only the
      * first element is written. */
    protected boolean tryToUpdateArgumentWithInputValues(String[] messages)
    {
        // re-evaluate the number of required number of elements
        reEvaluateRequiredNumberOfElements();

        // set up the output array if not already done
        if (messages == null || messages.length ==0)
            // only 1 element needed
            messages = new String[1];

        // put the input values into the ArrayList
        ArrayList list = new ArrayList();
        // In a flexible list, an empty last item (other than the first) is removed and skipped.
        // Because it is last, the loop ends right after. Any other empty item fails the whole
        // update.
        for (int i=0;  i<inputItems.size() ; i++)
        {
            InputItem ii = (InputItem) inputItems.elementAt(i);
            String textField = ii.getValueHolding().trim();
            // Values are trimmed, so input made only of spaces counts as empty.
            if (textField.length() == 0)
            {
                // if at the lowest position of a list with flexible limit
                if (i == inputItems.size()-1 && isList && listSize < 1 && i>0)
                    removeItem(ii);
                else
                {
                    layDownAllInputItems();
                    messages[0] = "Some of the required items are not completed";
                    myArgument.unFinalise();
                    layDownAllInputItems();
                    return false;
                }
            }
            else
                list.add(textField);
        }

        // Every failure path calls unFinalise on the argument. When messages was null or empty,
        // the message goes into a local array and the caller does not see it.
        if (list.size()>0)
        {
            String[] values = new String[list.size()];
            for (int i=0 ; i<list.size() ; i++)
                values[i] = (String) list.get(i);            
            try
            {
                // setValue may reject the values with a TemplateDefinitionException. Its message
                // is then returned through messages.
                myArgument.setValue(values);
                reEvaluateRequiredNumberOfElements();
                layDownAllInputItems();
                return true;
            }
            catch (TemplateDefinitionException e)
            {
                layDownAllInputItems();
                messages[0] = e.getMessage();
                myArgument.unFinalise();
                layDownAllInputItems();
                return false;
            }
        }
        else
        {
            layDownAllInputItems();
            messages[0] = "There is no input";
            myArgument.unFinalise();
            layDownAllInputItems();
            return false;
        }
    }

    protected boolean tryToUpdateArgumentWithInputValues()
    {
        return tryToUpdateArgumentWithInputValues(null);
    }

    protected String[] getValuesDisplaying()
    {
        reEvaluateRequiredNumberOfElements();
        String[] list = new String[inputItems.size()];
        Iterator iter = inputItems.iterator();
        int i = 0;
        while (iter.hasNext())
        {
            list[i] = ((InputItem) iter.next()).getValueDisplaying();
            i++;
        }
        return list;
    }

    protected Component[] getInputItems()
    {
        Component[] list = new Component[inputItems.size()];
        Iterator iter = inputItems.iterator();
        int i = 0;
        while (iter.hasNext())
        {
            list[i] = (InputItem) iter.next();
            i++;
        }
        return list;
    }

    protected void reEvaluateRequiredNumberOfElements()
    {
        // Only a positive required size resizes the items. A change to 0 or less just records the
        // new size and leaves the items as they are.
        int newSize = myArgument.getRequiredNumberOfElements();

        if (newSize != listSize)
        {
            listSize = newSize;
            if (listSize > 0)
                // need to add items or rebuild the list
                if (listSize >= inputItems.size())
                {
                    // Example: 2 items and a new size of 5 adds 3 items. Their labels are
                    // renumbered by layDownAllInputItems below.
                    int itemsToAdd = newSize - inputItems.size();
                    for (int i=0 ; i<itemsToAdd ; i++)
                        addNewInputItem(isEditable, i+inputItems.size()+1);
                }
                else
                {
                    // Shrinking rebuilds the list from scratch, so every entered value is lost.
                    // initialiseList reuses the existing toolbars.
                    removeAllItems();
                    initialiseList();
                }
        }
        layDownAllInputItems();
        repaint();
    }

    protected void removeAllItems()
    {
        Iterator iter = inputItems.iterator();
        while (iter.hasNext())
        {
            remove((InputItem) iter.next());
        }
        inputItems = new Vector();
    }

    protected void reSetToolbars()
    {
        // The list button is shown for any list. Pop-up and break appear only for fixed-size
        // lists, and the single button only for non-list forms. The set icon is added whenever the
        // argument is a set; a form made without an argument has none.
        topToolbars.removeAll();
        if (isList)
        {
            topToolbars.add(listButton);
            if (listSize > 0)
            {
                topToolbars.add(popUpButton);
                topToolbars.add(breakButton);
            }
        }
        else
            topToolbars.add(singleButton);
        if (myArgument != null && myArgument.isSet())
            topToolbars.add(isSetButton);
    }

    protected void reloadComponents()
    {
        removeAll();
        add(topToolbars);
        Iterator itemIt = inputItems.iterator();
        while (itemIt.hasNext())
            add((InputItem) itemIt.next());
        layDownAllInputItems();
        repaint();
    }

    protected void displayReferenceLists()
    {
        reEvaluateRequiredNumberOfElements();
        // Reference lists exist only for fixed-size lists. dialogueManager must be set before this
        // is reached.
        if (listSize>0 && isList)
            dialogueManager.popUpArgumentValues(myArgument.getReferencedArgumentsAsArray());
    }

    protected void isBeingDisplayed()
    {
        reEvaluateRequiredNumberOfElements();
        // The size is rechecked each time the form is shown, before focus is returned to the
        // current item.
        currentlyFocusedItem.requestFocus();
    }

    protected void initialiseToolbars()
    {
        ImageIcon icon;
        // All four buttons share the same styling, sized to their icons. The Accessories icons
        // must be ImageIcons for these casts to succeed.
        icon = (ImageIcon) Accessories.POPUP_ICON;
        popUpButton = new JButton(icon);
        popUpButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    displayReferenceLists();
                }
            });
        popUpButton.setOpaque(false);
        popUpButton.setBorder(null);
        popUpButton.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        popUpButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        icon = (ImageIcon) Accessories.BREAK_ICON;
        breakButton = new JButton(icon);
        breakButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    breakList();
                }
            });
        breakButton.setOpaque(false);
        breakButton.setBorder(null);
        breakButton.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        breakButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        icon = (ImageIcon) Accessories.LIST_ICON;
        listButton = new JButton(icon);
        listButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    tryToUpdateArgumentWithInputValues();
                }
            });
        listButton.setOpaque(false);
        listButton.setBorder(null);
        listButton.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        listButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        icon = (ImageIcon) Accessories.SINGLE_ICON;
        singleButton = new JButton(icon);
        singleButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.out.println (tryToUpdateArgumentWithInputValues());
                }
            });
        singleButton.setOpaque(false);
        singleButton.setBorder(null);
        singleButton.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
        singleButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        icon = (ImageIcon) Accessories.SET_ICON;
        // This button has no listener and only marks the argument as a set.
        isSetButton = new JButton(icon);
        isSetButton.setOpaque(false);
        isSetButton.setBorder(null);
        isSetButton.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));

        // The toolbar panel is created last and added to this form. reSetToolbars chooses which
        // buttons it holds.
        topToolbars = new JPanel();
        add(topToolbars);
        reSetToolbars();
    }

    private void breakList()
    {
        // Breaking applies only to fixed-size lists. Afterwards the item count is resized to the
        // argument's new required number.
        if (isList && listSize > 0)
        {
            myArgument.breakList();
            reEvaluateRequiredNumberOfElements();
        }
    }
}
