package uk.ac.ic.doc.automed.templates.gui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/** This class represents a content panel which has a label indicating
  * the position of this item in the array and a field where the user
  * can write down input.  */
class InputItem extends JPanel implements ActionListener, FocusListener
{
    // variable for the editable state
    boolean isEditable;
    // variable to check whether the item is one of a list
    boolean isSingle;
    // the corresponding InputForm panel
    InputForm parent;
    // variable for actual position in list
    int position;
    // length of text field
    int columns;
    // text field
    JTextField textField;
    // label indicating position in list
    JLabel positionLabel;
    // button used to delete the text field
    JButton deleteButton;
    // the value this holds.
    private String valueHolding;
    private String valueDisplaying;
    private int focusID = 1;

    /**
     * Enter in the text field and a click on the delete button are both passed to the parent form,
     * which decides what happens next.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == deleteButton)
            parent.deleteButtonClicked(this);

        if (e.getSource() == textField)
            parent.textFieldCompleted(this, textField.getText());
    }

    public void focusGained(FocusEvent fe)
    {
        parent.itemGotFocus(this);

        // Focus on the panel itself is passed on to the text field, so that typing always lands
        // there.
        if (fe.getSource() != textField)
            textField.requestFocus();
    }
    
    public void focusLost(FocusEvent fe)
    {
    }

    /**
     * The text field counts as focus too, so InputForm.focusItem does not request focus again when
     * the field already has it.
     */
    public boolean hasFocus()
    {
        return super.hasFocus() || textField.hasFocus();
    }

    /** Constructor.
      * @param parent Parent InputForm panel.
      * @param isEditable Whether the text field will be editable. */
    protected InputItem(InputForm parent, boolean isEditable)
    {
        this.isEditable = isEditable;
        this.parent = parent;
        position = 0;
        // Items from this constructor never add the position label.
        isSingle = true;
        initialiseItem();
    }

    /** Constructor.
      * @param parent Parent InputForm panel.
      * @param isEditable Whether the text field will be editable.
      * @param position Actual position of this item in the list. */
    protected InputItem(InputForm parent, boolean isEditable, int position)
    {
        this.isEditable = isEditable;
        this.parent = parent;
        // isSingle keeps its default of false, so initialiseItem adds the position label.
        this.position = position;

        initialiseItem();
    }

    protected void fillInInput(String value, String representation)
    {
        // The held value can differ from the shown text. For non-editable items, getValueHolding
        // returns it instead of the field text.
        valueHolding = value;
        valueDisplaying = representation;
        textField.setText(valueDisplaying);
        // Filling in counts as completing the field, so the form moves focus on or adds an item.
        parent.textFieldCompleted(this, valueDisplaying);
    }

    private void initialiseItem()
    {
        valueHolding = "";
        valueDisplaying = "";
        addFocusListener(this);

        setOpaque(false);

        // initialising variables
        textField = new JTextField(valueDisplaying, 10);
        textField.addFocusListener(this);
        positionLabel = new JLabel();
        setLabelText();

        deleteButton = new JButton(Accessories.DELETE_ICON);

        deleteButton.setOpaque(false);
        deleteButton.setBorder(null);
        deleteButton.setPreferredSize(new Dimension(20, 20));
        deleteButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        textField.setEditable(isEditable);

        // setting up the elements' layout
        if (!isSingle)
            add(positionLabel);
        add(deleteButton);
        add(textField);

        // adding listeners
        deleteButton.addActionListener(this);
        textField.addActionListener(this);
    }

    protected void setPosition(int position)
    {
        this.position = position;
        setLabelText();
    }

    protected void setLabelText()
    {
        if (position > 0)
        {
            String spaces;

            // Pads with spaces so that numbers up to three digits line up: 5 gives "  5.", 42
            // gives " 42." and 100 gives "100.".
            if (position >= 100)
                spaces = "";
            else if (position >= 10)
                spaces = " ";
            else
                spaces = "  ";
            positionLabel.setText(spaces + position + ".");
        }
        else
        {
            positionLabel.setText("");
        }
    }

    protected void deleteText()
    {
        valueHolding = "";
        valueDisplaying = "";
        textField.setText(valueDisplaying);
    }

    protected void focusTextField()
    {
        textField.requestFocus();
    }

    protected String getValueHolding()
    {
        // Editable items return whatever is currently typed. Non-editable ones return the value
        // set by fillInInput, or "" after deleteText.
        if (isEditable)
            return textField.getText();
        else
            return valueHolding;
    }

    protected String getValueDisplaying()
    {
        return textField.getText();
    }

    protected void removeFocusFromItem()
    {
        setBorder(null);
    }

    protected void addFocusToItem()
    {
        setBorder(new LineBorder(Color.red));
    }

    protected void printSize()
    {
        Dimension pDimension = getPreferredSize();
        Dimension dimension = getSize();
    }

    /** Method for testing */
    protected static void main(String[] args) throws Exception
    {
        JFrame frame = new JFrame();
        frame.setSize(400, 400);

        InputItem panel = new InputItem(null, true, 1);
        InputItem panel2 = new InputItem(null, true);
        panel.setBounds(0,0,200,100);
        frame.getContentPane().setLayout(null);
        frame.getContentPane().add(panel);

        frame.show();
    }
}
