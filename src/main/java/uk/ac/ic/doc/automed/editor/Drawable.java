package uk.ac.ic.doc.automed.editor;

import java.awt.Graphics2D;

/**
 * Something the editor can paint onto a Graphics2D context.
 */
public interface Drawable {

    /**
     * Paints this item on a graphics context.
     *
     * @param g2 the Graphics2D object used to draw on.
     */
    void paint(Graphics2D g2);

}
