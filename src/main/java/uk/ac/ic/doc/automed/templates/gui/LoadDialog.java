/*
 * A list picker that returns the chosen string. The caller fills the list with setListData, then
 * showDialog shows the dialog. For a dialog built as modal, showDialog waits until OK with a
 * selection or Cancel hides it, and returns the choice or null. The value field carries the result
 * from the button handler back to showDialog.
 */
package uk.ac.ic.doc.automed.templates.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class LoadDialog extends JDialog implements ActionListener
{
  private JList          list   = new JList();
  /**
   * Holds the result that showDialog reads once the dialog is hidden; null means it was cancelled.
   */
  private String         value  = null;
  private JButton        cancelButton;
  private Component      owner;
  // Create the dialog
  public LoadDialog(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    this.owner = owner;
    setSize(new Dimension(300, 200));
    setResizable(true);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane scroller = new JScrollPane(list);
    JButton okButton = new JButton("OK");
    cancelButton = new JButton("Cancel");
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    JPanel bottomPane = new JPanel();
    bottomPane.add(okButton);
    bottomPane.add(cancelButton);
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(scroller, BorderLayout.CENTER);
    contentPane.add(bottomPane, BorderLayout.SOUTH);
    // Closing the window does nothing, so only OK with a selection or Cancel can end the dialog.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }
  // Invoked when the user presses OK or Cancel
  public void actionPerformed(ActionEvent ev)
  {
    if (cancelButton == ev.getSource())
    {
      value = null;
      setVisible(false);
      return;
    }
    // The cast needs the list data to hold strings.
    String selectedValue = (String) list.getSelectedValue();
    // OK with nothing selected keeps the dialog open.
    if (selectedValue != null)
    {
      value = selectedValue;
      setVisible(false);
    }
  }
  // Sets the list data
  public void setListData(Object[] listData)
  {
    list.setListData(listData);
  }
  // Shows the dialog
  public String showDialog()
  {
    // Reset so that a result from an earlier showing is not returned again.
    value = null;
    setLocationRelativeTo(owner);
    // A modal dialog blocks here until actionPerformed hides it, so value then holds the choice; a
    // non-modal one returns null at once.
    setVisible(true);
    return value;
  }
}
