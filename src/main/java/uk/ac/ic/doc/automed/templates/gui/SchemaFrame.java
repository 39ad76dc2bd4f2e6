/*
 * A main window that shows one loaded schema at a time and lets the user step back and forth among
 * the schemas loaded so far. loadSchema picks a name through a modal LoadDialog. Each schema gets
 * one SchemaPanel, kept in loadedSchemas in load order for the arrow buttons and in
 * panelsOfSchemas so that loading it again reuses the panel. setSchemaView puts a panel in the
 * scroll pane and recomputes currentlyDisplayedSchema and which arrows are enabled. The execute
 * action runs a composite transformation on the shown schema and loads its final schema when the
 * returned record is defined.
 */
package uk.ac.ic.doc.automed.templates.gui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.templates.CompositeTransformationRecord;

public class SchemaFrame extends JFrame implements ActionListener
{
  private JMenuItem     load;
  private JMenuItem     execute;
  private JMenuItem     exit;
  private JButton       backButton, frontButton, executeButton;
  protected JScrollPane schemaPanelScroller;
  protected JScrollPane transformationsScroller;
  protected JPanel      mainPanel;
  protected Vector      loadedSchemas;                         // of SchemaPanel
  /**
   * Maps each Schema to its panel through Schema's equals and hashCode, so a Schema equal to one
   * already loaded reuses that panel.
   */
  protected Hashtable   panelsOfSchemas = new Hashtable();
  /**
   * Stays -1 until the first panel is shown, and executeTransformation checks for that.
   */
  protected int         currentlyDisplayedSchema;             // index into loadedSchemas
  //************************************************ Start Constructor
  public SchemaFrame()
  {
    loadedSchemas = new Vector();
    currentlyDisplayedSchema = -1;
    JMenu menu = new JMenu("Menu");
    load = new JMenuItem("Load Schema...");
    load.addActionListener(this);
    exit = new JMenuItem("exit");
    exit.addActionListener(this);
    execute = new JMenuItem("Execute Transformation ...");
    execute.addActionListener(this);
    menu.add(load);
    menu.add(execute);
    menu.add(exit);

    ImageIcon icon = (ImageIcon) Accessories.RIGHT_ARROW_ICON;
    frontButton = new JButton(icon);
    frontButton.addActionListener(this);
    frontButton.setBorder(null);
    frontButton.setPreferredSize(new Dimension(icon.getIconWidth() + 10, icon.getIconHeight()));
    frontButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
    // Both arrows start disabled and are enabled only by setSchemaView.
    frontButton.setEnabled(false);

    icon = (ImageIcon) Accessories.LEFT_ARROW_ICON;
    backButton = new JButton(icon);
    backButton.addActionListener(this);
    backButton.setOpaque(false);
    backButton.setBorder(null);
    backButton.setPreferredSize(new Dimension(icon.getIconWidth() + 10, icon.getIconHeight()));
    backButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
    backButton.setEnabled(false);

    icon = (ImageIcon) Accessories.EXECUTE_ICON;
    executeButton = new JButton(icon);
    executeButton.addActionListener(this);
    executeButton.setOpaque(false);
    executeButton.setBorder(null);
    executeButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

    JMenuBar jmb = new JMenuBar();
    jmb.add(menu);
    jmb.add(backButton);
    jmb.add(frontButton);
    jmb.add(executeButton);
    setJMenuBar(jmb);
    mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayout());
    getContentPane().add(mainPanel);

    schemaPanelScroller = new JScrollPane();
    mainPanel.add(schemaPanelScroller);
    setSize(new Dimension(700, 700));
    // Closing the window does nothing; only the exit item disposes it.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // The frame is shown first, so the load dialog opened next is placed over it; the constructor
    // waits in that modal dialog until it closes.
    show();
    loadSchema();
  }
  //************************************************ End Constructor
  public void actionPerformed(ActionEvent ev)
  {
    Object source = ev.getSource();
    if (source == load)
      loadSchema();
    else if ( (source == execute) || (source == executeButton))
      executeTransformation();
    else if (source == exit)
      exitAction();
    else if (source == backButton)
      loadPreviousSchema();
    else if (source == frontButton)
      loadNextSchema();
  }
  ///////////////////////////////////////////////// Operations
  private void loadSchema()
  {
    try
    {
      // Modal, so showDialog waits for OK or Cancel.
      LoadDialog ld = new LoadDialog(this, "Choose Schema to Load", true);
      ld.setListData(Schema.getSchemaNames());
      String selectedSchema = ld.showDialog();
      // Cancel leaves the current view as it was.
      if (selectedSchema == null)
        return;
      loadSchema(Schema.getSchema(selectedSchema));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure here, including fetching the names, ends with this one message.
      JOptionPane.showMessageDialog(this, "Schemas aren't available. See log.", "Database Error", JOptionPane.ERROR_MESSAGE);
    }
  }
  private void loadSchema(Schema sch)
  {
    try
    {
      // A schema loaded before is shown again without being appended, so loadedSchemas keeps its
      // first load order.
      if (panelsOfSchemas.containsKey(sch))
        setSchemaView( (SchemaPanel) panelsOfSchemas.get(sch));
      else
      {
        SchemaPanel sd = new SchemaPanel(sch, schemaPanelScroller);
        panelsOfSchemas.put(sch, sd);
        // New panels go at the end; loading A, B, then A again shows index 0 with only the front
        // arrow enabled.
        loadedSchemas.add(sd);
        setSchemaView(sd);
      }
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Unable to load schema", JOptionPane.ERROR_MESSAGE);
    }
  }
  private void setSchemaView(SchemaPanel sd)
  {
    schemaPanelScroller.getViewport().setView(sd);
    // The position comes from the vector itself, so reused panels get their right index; with
    // three panels at index 1, both arrows are enabled.
    currentlyDisplayedSchema = loadedSchemas.indexOf(sd);
    setTitle("Currently displayed schema: " + sd.getSchemaName());
    if (currentlyDisplayedSchema <= 0)//can't go back further
      backButton.setEnabled(false);
    else
      backButton.setEnabled(true);
    if (currentlyDisplayedSchema >= loadedSchemas.size() - 1)//can't go beyond the last schema
      frontButton.setEnabled(false);
    else
      frontButton.setEnabled(true);
  }
  private void loadPreviousSchema()
  {
    // Steps back only when an earlier panel exists; setSchemaView then reads the index again and
    // sets the arrows.
    if (currentlyDisplayedSchema > 0)//if there is a previous schema in the vector
    {
      currentlyDisplayedSchema--;
      setSchemaView( (SchemaPanel) loadedSchemas.elementAt(currentlyDisplayedSchema));
    }
  }
  private void loadNextSchema()
  {
    // Steps forward only when a later panel exists; at the last index this does nothing.
    if (currentlyDisplayedSchema < loadedSchemas.size() - 1 )//if there is a next schema in the vector
    {
      currentlyDisplayedSchema++;
      setSchemaView( (SchemaPanel) loadedSchemas.elementAt(currentlyDisplayedSchema));
    }
  }
  private void exitAction()
  {
    dispose();
  }
  private void executeTransformation()
  {

    // Needs a displayed schema; before the first one is loaded there is nothing to run on.
    if (currentlyDisplayedSchema < 0)
      return;
    // The transformation runs on the displayed panel's schema id, with no interactive display
    // passed.
    CompositeTransformationRecord trd = TemplateDialogueLauncher.implementCompositeTransformation(
                                                                 ( (SchemaPanel) loadedSchemas.elementAt(currentlyDisplayedSchema)).getSchemaId(),null, this);
    // On cancel or an undefined record, the current panel is set again so that the view and arrows
    // are restored.
    if ( (trd != null) && ( ! trd.isUndefined()))
      loadSchema(trd.getFinalSchema());
    else
      setSchemaView( (SchemaPanel) loadedSchemas.elementAt(currentlyDisplayedSchema));
  }
  //**************************************************** Main function
  public static void main(String args[])
  {
    // The constructor shows the frame and opens the load dialog at once.
    new SchemaFrame();
  }
}
