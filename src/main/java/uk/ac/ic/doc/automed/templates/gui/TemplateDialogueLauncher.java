/*
 * A modal dialog that lists composite transformations by name, shows the description of the one
 * selected, and returns its id. The static implementCompositeTransformation methods open it and,
 * unless it is cancelled, pass that id to TemplateInputDialogue.executeTransformation with the
 * schema and display. The constructor loads the transformations once into names and into two
 * tables keyed by name, descriptions and transIds. Two transformations with the same name
 * therefore share the later one's description and id. launch shows the dialog, waits, disposes it
 * and returns selectedTransId.
 */
package uk.ac.ic.doc.automed.templates.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import uk.ac.ic.doc.automed.templates.CompositeTransformation;
import uk.ac.ic.doc.automed.templates.CompositeTransformationRecord;

public class TemplateDialogueLauncher extends JDialog implements ActionListener, ListSelectionListener
{
  protected Frame owner;
  protected JList list;
  protected JScrollPane listScroller;
  protected JScrollPane descriptionScroller;
  protected JTextPane descriptionPane;
  protected JButton okButton;
  protected JButton cancelButton;
  protected String[] names;
  protected Hashtable descriptions;
  protected Hashtable transIds;
  /**
   * Stays null on Cancel or when the window is closed, which makes launch return null.
   */
  private Integer selectedTransId = null;
  // Creates the modal dialog
  protected TemplateDialogueLauncher(Frame owner)
  {
    // Creates the dialog
    super(owner, "Select Transformation to execute", true);
    descriptions = new Hashtable();
    transIds = new Hashtable();
    try
    {
      CompositeTransformation[] cts = CompositeTransformation.getCompositeTransformations(true);
      names = new String[cts.length];
      for (int i = 0; i < cts.length; i ++)
      {
        names[i] = cts[i].getName();
        // Hashtable rejects null keys and values, so a null name or description throws here and
        // goes to the error path below.
        descriptions.put(names[i], cts[i].getDescription());
        transIds.put(names[i], new Integer(cts[i].getTransId()));
      }
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(owner, e.getMessage(), "Unable to load transformations", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
      // Returning early leaves list null, which launch checks before showing anything.
      return;
    }
    this.owner = owner;
    setSize(new Dimension(400, 500));
    setResizable(true);
    // The sort works in place, so names ends up sorted too.
    list = new JList(sort(names));
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.addListSelectionListener(this);
    JScrollPane scroller = new JScrollPane(list);
    okButton = new JButton("Execute");
    cancelButton = new JButton("Cancel");
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    JPanel bottomPane = new JPanel();
    bottomPane.add(okButton);
    bottomPane.add(cancelButton);
    descriptionPane = new JTextPane();
    descriptionPane.setEditable(false);
    descriptionScroller = new JScrollPane(descriptionPane);
    descriptionPane.setText("Select transformation to execute");
    Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(descriptionScroller, BorderLayout.NORTH);
    contentPane.add(scroller, BorderLayout.CENTER);
    contentPane.add(bottomPane, BorderLayout.SOUTH);
    // Closing the window disposes the dialog, which also ends the wait in launch, with
    // selectedTransId still null.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }
  // Sorts strings alphabetically
  private String[] sort(String[] s)
  {
    // An exchange sort that ignores case, with a quadratic number of compares: for b, A, c the
    // first pass swaps b and A, giving A, b, c.
    for (int i = 0; i < s.length; i++)
      for (int j = i + 1; j < s.length; j ++)
      {
        String c1 = s[i], c2 = s[j];
        if (c1.compareToIgnoreCase(c2) > 0)
        {
          s[i] = c2;
          s[j] = c1;
        }
      }
    return s;
  }
  // Invoked when an item in the list is selected
  public void valueChanged(ListSelectionEvent ev)
  {
    String selectedValue = (String)list.getSelectedValue();
    // Deselecting gives null, and the pane keeps its last text.
    if (selectedValue != null)
      descriptionPane.setText((String)descriptions.get(selectedValue));
  }
  // Invoked when the user presses OK or Cancel
  public void actionPerformed(ActionEvent ev)
  {
    // The description is refreshed before the button is handled, so it matches the item that was
    // chosen.
    String selectedValue = (String)list.getSelectedValue();
    if (selectedValue != null)
      descriptionPane.setText((String)descriptions.get(selectedValue));

   Object source = ev.getSource();
   if(source == cancelButton)
   {
     selectedTransId = null;
     setVisible(false);
   }
   else if (source == okButton && selectedValue != null)
   {
     selectedTransId = (Integer)transIds.get(selectedValue);
     setVisible(false);
   }
  }
  // Shows the dialog, and returns the Integer id of the object selected, or null if it was canceled
  private Integer launch()
  {
    // The transformations that could not be loaded have been reported, and there is no list.
    if (list == null)
      return null;
    setLocationRelativeTo(owner);
    // Modal, so this blocks until OK or Cancel hides the dialog or it is closed; then it goes.
    setVisible(true);
    // Each launcher is used once; both static methods build a new one for each call.
    dispose();
    return selectedTransId;
  }

  public static CompositeTransformationRecord implementCompositeTransformation(int schemaId, InteractiveSchemaDisplay schemaDisplay, Frame frameOwner)
  {
    TemplateDialogueLauncher tgd = new TemplateDialogueLauncher(frameOwner);
    Integer compTid = tgd.launch();
    if (compTid == null)
      return null;
    // This overload passes the given schema id on with the chosen transformation.
    return TemplateInputDialogue.executeTransformation(schemaId, compTid.intValue(), schemaDisplay, frameOwner);
  }
  public static CompositeTransformationRecord implementCompositeTransformation( InteractiveSchemaDisplay schemaDisplay, Frame frameOwner)
  {
    TemplateDialogueLauncher tgd = new TemplateDialogueLauncher(frameOwner);
    Integer compTid = tgd.launch();
    if (compTid == null)
      return null;
    // This overload passes no schema id, only the chosen transformation, the display and the
    // frame.
    return TemplateInputDialogue.executeTransformation(compTid.intValue(), schemaDisplay, frameOwner);
  }
}
