package uk.ac.ic.doc.automed.templates.gui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JButton;

import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/** Class representing an object on a drawn schema. Extends JButton since the user must
  * be able to click on these objects, and other graphical operations are inherent in
  * JButton objects. */
public abstract class DrawingObject extends JButton
{
    /** Construct id.*/
    protected int cid;
    /** Object id.*/
    protected int obid;
    /** Indicate whether this object is highlighted (i.e appears darker).*/
    protected boolean highlighted;
    /** Indicate whether the user is allowed to interact with this object.*/
    protected boolean enabled;
    /** x position.*/
    protected int xPos;
    /** y position.*/
    protected int yPos;
    /** Name to be shown on the drawn object.*/
    protected String name;
    /** Dimensions of the name.*/
    protected Dimension nameDimensions;
    /** Flag used to indicate wether an object has recently just been dragged or not.*/
    protected boolean justDragged = false;

    /** The parent panel.*/
    protected SchemaPanel parent;
    /** The schema object of this drawing object.*/
    protected SchemaObject mySchemaObject;
    /** Array containing all schema objects referenced by mySchemaObject.*/
    protected SchemaObject[] schemeObjects;


    /** Constructor.
      * @param obid Object id */
    protected DrawingObject(int obid) throws Exception
    {
        // The position and name are copied from the schema object once, here. After that, drags
        // change xPos and yPos, and savePosition writes them back.
        this.obid = obid;
        SchemaObject so = SchemaObject.getSchemaObject(obid);

        xPos = so.getXPos();
        yPos = so.getYPos();
        name = so.getValue();
        mySchemaObject = so;
        // setSchemeObjects reads mySchemaObject, so it must run after the assignment above.
        setSchemeObjects();

        // initialising other attributes
        cid = so.getConstruct().getCID();
        highlighted = false;
        enabled = true;

        // visual settings
        setLocation(getXPos(), getYPos());

        // DragListener sets justDragged on every drag event. The next action event only clears the
        // flag, so the release that ends a drag is not reported as a click.
        addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (justDragged)
                        justDragged = false;
                    else
                        reportClick();
                }
            });

        // One DragListener per object; it moves this button and reports each step to the parent
        // panel.
        addMouseMotionListener(new DragListener(this));
    }

    /** Method for writing changes (position) back to corresponding schema object. Must be
      * invoked a change has been made to any of the relevant properties of this object. */
    protected void savePosition()
    {
        mySchemaObject.setPosition(xPos, yPos);
    }

    /** Method to set parent interactive schema panel. 
      * @param parent Parent schema panel to be set */
    protected void setParent(SchemaPanel parent)
    {
        this.parent = parent;
    }

    /** Tells the parent panel that the user has clicked on this object. */
    protected void reportClick()
    {
        // Disabled objects ignore clicks without telling the parent. An enabled object needs
        // setParent to have been called first.
        if (enabled)
            parent.objectClicked(obid, name);
    }

    /** Tells the parent panel that the user has dragged this object. */
    protected void reportDragging()
    {
        // The new position is saved to the schema object before the parent is told, so the parent
        // already sees the moved position.
        savePosition();
        parent.objectMovedAt(this, getXPos(), getYPos());
    }

    /** Sets nameDimensions. */
    protected void setNameDimensions()
    {
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(getFont());
        // getName is overridden below to return the schema value, so this measures the displayed
        // name, not the AWT component name.
        int nameWidth = fm.stringWidth(getName());
        int nameHeight = fm.getHeight();
        nameDimensions = new Dimension(nameWidth, nameHeight);
    }

    /** Method used as a factory for retreiving DrawingObjects of different types.
      * @param obid Object id of the object to return.
      * @return Drawing object corresponding to obid.
      * @throws Exception Thrown if unexpected errors occur. */
    protected static DrawingObject getDrawingObject(int obid) throws Exception
    {
        SchemaObject so = SchemaObject.getSchemaObject(obid);
        Construct myConstruct = so.getConstruct();

        // Construct classes 1 to 4 each map to one subclass factory. Any other value throws, and
        // the message names the obid.
        switch (myConstruct.getConstructClass())
        {
            case 1:
                return DrawingNodalObject.getDrawingObject(so, myConstruct);
            case 2:
                return DrawingLinkNodalObject.getDrawingObject(so, myConstruct);
            case 3:
                return DrawingLinkObject.getDrawingObject(so, myConstruct);
            case 4:
                return DrawingConstraintsObject.getDrawingObject(so, myConstruct);
            default:
                throw new Exception("Unknown class. (obid " + obid + ").");
        }
    }

    /** Overrides JComponent paintComponent method.
      * @param g Graphics used in painting. */
    protected void paintComponent(Graphics g)
    {
        // The button is painted first so that the subclass shapes are drawn on top of it.
        super.paintComponent(g);            // draw the button
        paintSpecificShapes(g);
    }

    /** Draws the shapes specific to the kind of object.
      * @param g Graphics used in painting.*/
    protected abstract void paintSpecificShapes(Graphics g);

    /** Returns the center of the drawn object.
      * @return Center of this object. */
    protected abstract Point2D getCenter();

    /** Returns all arcs incident on this object.
      * @return A vector of arcs. */
    protected abstract Vector getArcs();

    /** Returns cid.
      * @return cid */
    protected int getCID() { return cid; }

    /** Returns obid.
      * @return obid */
    protected int getOBID() { return obid; }

    /** Returns highlighted.
      * @return highlighted */
    protected boolean isHighlighted() { return highlighted; }

    /** Returns enabled.
      * @return enabled */
    public boolean isEnabled() { return enabled; }

    /** Returns xPos.
      * @return xPos */
    protected int getXPos() { return xPos; }

    /** Returns yPos.
      * @return yPos */
    protected int getYPos() { return yPos; }

    /** Returns name.
      * @return name */
    public String getName() { return name; }

    /** Sets xPos position.
      * @param x New xPos position*/
    protected void setXPos(int x) { xPos = x; }

    /** Sets yPos position.
      * @param y New yPos position*/
    protected void setYPos(int y) { yPos = y; }

    /** Sets this object's highlight flag. If the shape is to be highlighted, so should
      * be enabled.
      * @param b Whether or not to highlight and enable this object. */
    public void setHighlight(boolean b)
    {
        // Highlighting also enables the object, but removing the highlight leaves enabled
        // unchanged. Together with setEnable, this keeps the rule that a highlighted object is
        // always enabled.
        if (b)
            enabled = true;
        highlighted = b;
    }

    /** Method to set all schema objects being referenced by this one. 
      * Sets property schemeObjects. */
    protected void setSchemeObjects()
    {
        schemeObjects = mySchemaObject.getReferencedSchemaObjects();
    }

    /** Method to enable/disable this drawing object.
      * @param b Flag to indicate enabling (true) or disabling (false) of object. */
    protected void setEnable(boolean b)
    {
        // Disabling also clears the highlight, so a disabled object is never shown highlighted.
        if (!b)
            highlighted = false;
        enabled = b;
    }

    /** Factory for a specific construct type. The base implementation returns null.
      * @param object Schema object to be drawn.
      * @param construct Construct of the schema object.
      * @return Drawing object, or null. */
    protected static DrawingObject getDrawingObject(SchemaObject object, Construct construct) throws Exception
    {
        // Static methods are hidden, not overridden. The factory above therefore calls each
        // subclass's version by class name, and this one is reached only through DrawingObject
        // itself.
        return null;
    }
}
