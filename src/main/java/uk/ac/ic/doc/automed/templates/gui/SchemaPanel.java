/*
 * A white panel with no layout manager that draws a schema. loadSchema fetches the schema by id
 * and adds one DrawingObject child per schema object. paintChildren draws each object's arcs as
 * lines before the children, so the shapes cover them. objects keeps the drawing objects in the
 * order they were added, objectMap links each SchemaObject to its drawing object, and evaluateSize
 * sizes the panel from their positions and validates the observer. objectClicked passes an id and
 * name to the dialogue manager when one is set, and the highlight and disable methods choose which
 * objects respond by construct id.
 */
package uk.ac.ic.doc.automed.templates.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import uk.ac.ic.doc.automed.reps.Schema;
import uk.ac.ic.doc.automed.reps.SchemaObject;

public class SchemaPanel extends JPanel implements InteractiveSchemaDisplay
{
  Vector            objects;                                  //of DrawingObject;
  int               currentSID;                              //SID of the currently loaded schema
  /**
   * Validated after each resize in evaluateSize; may be null.
   */
  Component         observer;
  String            schemaName;
  DialogueManager   dialogueManager;
  /**
   * Rebuilt on each load, so entries from an earlier schema do not remain.
   */
  Hashtable         objectMap;
  Schema loadedSchema;
  //**************************************************** Constructors******************
  public SchemaPanel(Schema schemaObject) throws Exception
  {
    // The no-argument constructor sets up the background, layout and list before the load uses
    // them.
    this();
    loadSchema(schemaObject);
  }
  //*********************************************************
  public SchemaPanel(Schema schemaObject, Component observer) throws Exception
  {
    this(schemaObject);
    // Set only after the load, so the evaluateSize call during that load validates nothing.
    this.observer = observer;
  }
  public SchemaPanel()
  {
    setBackground(Color.white);
    objects = new Vector();
    setLayout(null);
    currentSID = 0;
  }
  // Sets the dialogueManager for the SchemaPanel
  public void setDialogueManager(TemplateInputDialogue dialogueManager)
  {
    this.dialogueManager =dialogueManager;
  }
  //********************************** Getters ******************
  protected String getSchemaName()
  {
    return schemaName;
  }
  public int getSchemaId()
  {
    // Gives -1 until a schema has been loaded.
    if (loadedSchema==null)
      return -1;
   return loadedSchema.getSID();
  }
  public void setObserver(Component observer)
  {
    this.observer = observer;
  }
  protected void objectClicked(int id, String name)
  {
    if (dialogueManager == null)
      return;
    dialogueManager.inputObjectToTemplate(id, name);
  }
  protected void objectMovedAt(DrawingObject object, int x, int y)
  {
    // The repaint redraws the arcs that follow the moved object, and the size is checked again in
    // case it moved past the edge.
    repaint();
    evaluateSize();
  }
  protected void paintChildren(Graphics g)
  {
    // Arcs are drawn first so that the child components paint over the lines.
    paintArcs( (Graphics2D) g);
    super.paintChildren(g);
  }
  protected void paintArcs(Graphics2D g)
  {
    Vector lines = null;
    for ( Enumeration e = objects.elements(); e.hasMoreElements(); )
    {
      lines = null;
      DrawingObject d = (DrawingObject) e.nextElement();
      try
      {
        lines = d.getArcs();
      }
      catch (Exception err)
      {
        // An object whose arcs cannot be read draws none; the other objects are still drawn.
        lines = null;
      }
      if (lines != null)
      {
        for ( Enumeration arcs = lines.elements(); arcs.hasMoreElements(); )
        {
          Line2D line = (Line2D) arcs.nextElement();
          g.draw(line);
        }
      }
    }
  }
  protected void evaluateSize()
  {
    int maxx = 0;
    int maxy = 0;
    for ( Enumeration e = objects.elements(); e.hasMoreElements(); )
    {
      DrawingObject d = (DrawingObject) e.nextElement();
      maxx = Math.max(d.getXPos(), maxx);
      maxy = Math.max(d.getYPos(), maxy);
    }
    // Adds a 50-pixel margin to the farthest positions: objects at x 300 and y 120 give 350 by
    // 170, and an empty panel gives 50 by 50.
    setPreferredSize(new Dimension(maxx + 50, maxy + 50));
    if (observer != null)
      observer.validate();
  }
  protected void saveObjectPosition()
  {
    for ( Enumeration e = objects.elements(); e.hasMoreElements(); )
    {
      DrawingObject d = (DrawingObject) e.nextElement();
      d.savePosition();
    }
  }
  protected int getCurrentSchema()
  {
    return currentSID;
  }
  //************************************** Make current Schema *************************
  public void loadSchema(Schema sch) throws Exception
  {
    loadSchema(sch.getSID());
  }
  public void loadSchema(int sId) throws Exception
  {
    // The panel is cleared before the fetch, so a failing fetch leaves it empty with the new id
    // while loadedSchema keeps the old schema.
    currentSID = sId;
    removeAll();// remove any other objects
    Vector domainObjects = new Vector();
    objects = new Vector();// make a new vector for objects
    objectMap = new Hashtable();
    Schema sch = Schema.getSchema(sId);
    loadedSchema = sch;
    schemaName = loadedSchema.getName();
    SchemaObject[] sOArray = sch.getSchemaObjects();
    // Swing paints earlier children last, so the objects added in this first pass sit on top of
    // those added after them.
    for (int i=0; i<sOArray.length; i++)
      if (sOArray[i].getConstruct().getConstructClass()!=2) //objects of construct class 2 are added first
        domainObjects.add(sOArray[i]);
      else
        addDrawingObject(sOArray[i]);
    for ( Enumeration s = domainObjects.elements(); s.hasMoreElements(); )
      addDrawingObject((SchemaObject)s.nextElement()); // then add the remaining objects
    // Every object starts disabled; highlightElseDisableObjectsWithCID(0) enables them all again.
    disableAll(); // disables all objects
    evaluateSize();
    repaint();
  }
  // Creates the drawing object for a schema object and adds it to the panel
  private void addDrawingObject(SchemaObject so) throws Exception
  {
    // The drawing object is built from the schema object's id alone.
    DrawingObject d = DrawingObject.getDrawingObject(so.getOBID());
    objectMap.put(so,d);
    add(d);
    // Gives the drawing object this panel, so it can call back into methods such as objectClicked
    // and objectMovedAt.
    d.setParent(this);
    objects.addElement(d);
  }
  //***********************************************************************************************************
  public DrawingObject getDrawingObjectRepresenting(SchemaObject so)
  {
    return (DrawingObject)objectMap.get(so);
  }
  protected void highlightObjectsWithCID(int cID)
  {
    DrawingObject d;
    for ( Enumeration e = objects.elements(); e.hasMoreElements(); )
    {
      d = (DrawingObject) e.nextElement();
      // Only sets highlights: it disables nothing and does not repaint.
      if (d.getCID() == cID)
        d.setHighlight(true);
    }
  }
  public void highlightElseDisableObjectsWithCID(int cID)
  {
    DrawingObject d;
    for ( Enumeration e = objects.elements(); e.hasMoreElements(); )
    {
      d = (DrawingObject) e.nextElement();
      // Zero clears every highlight and enables every object. Any other value highlights the
      // matches and disables the rest, without enabling the matches; for cID 3 with objects of CID
      // 3 and 5, the first is highlighted and the second disabled.
      if (cID == 0)
      {
       d.setHighlight(false);
       d.setEnable(true);
      }
      else if (d.getCID() == cID)
       d.setHighlight(true);
      else
       d.setEnable(false);
    }
    repaint();
  }
  public void disableAll()
  {
    for ( Enumeration e = objects.elements(); e.hasMoreElements(); )
      ( (DrawingObject) e.nextElement()).setEnable(false);
    repaint();
  }
  protected static void popupSchema(Schema sch)
  {
    JFrame frame = new JFrame();
    frame.setSize(new Dimension(600, 600));
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    try
    {
      SchemaPanel sp = new SchemaPanel();
      // Loaded with no observer, so evaluateSize validates nothing.
      sp.loadSchema(sch.getSID());
      frame.getContentPane().add(sp);
      sp.disableAll();
      frame.show();
    }
    catch (Exception e)
    {
      // On failure the frame is shown, the modal message waits for the user, and then the frame is
      // disposed.
      frame.show();
      JOptionPane.showMessageDialog(null, e.getMessage(), "Unable to displaySchema", JOptionPane.ERROR_MESSAGE);
      frame.dispose();
    }
  }
}
