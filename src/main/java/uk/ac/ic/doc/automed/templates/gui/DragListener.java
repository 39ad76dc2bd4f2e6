package uk.ac.ic.doc.automed.templates.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** This class represents a MouseMotionListener object which moves
  * its DrawingObject when the user drags it. */
class DragListener extends MouseMotionAdapter
{
    // the DrawingObject this listener is associated with
    private final DrawingObject owner;

    /** Constructor.
      * @param owner DrawingObject that this listener will 
      * be associated with. */
    DragListener(DrawingObject owner)
    {
        this.owner = owner;
    }


    // mouseDragged event.
    public void mouseDragged(MouseEvent me)
    {
        // compute new position
        int x = owner.getXPos() + me.getX();
        // me.getX() and me.getY() are relative to the object, so the pointer offset is added to
        // the current position. For example, an object at (100,50) dragged with the pointer at
        // (7,3) moves to (107,53).
        int y = owner.getYPos() + me.getY();

        // Clamped at 0 so that an object can never be dragged above or left of the panel.
        owner.setXPos(Math.max(x, 0));
        owner.setYPos(Math.max(y, 0));
        owner.setLocation(owner.getXPos(), owner.getYPos());
        owner.repaint();
        owner.justDragged = true;
        owner.reportDragging();
    }


    public void mouseMoved(MouseEvent e) {}
}
