package uk.ac.ic.doc.automed.editor;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * A vertex as the editor draws it. getCentre is in panel coordinates, while getCentreOffset is
 * measured from the top-left of the bounds. Implementations derive the centre and connection
 * points from the bounds.
 */
public interface DrawableVertex extends Drawable {

    /**
     * Returns the bounding rectangle this drawable vertex.
     *
     * @return the bounding rectangle
     */
    Rectangle getBounds();

    /**
     * Returns the vertex Positionable to which this vertex is relative should
     * it move.
     *
     * @return the dependent vertex
     */
    Positionable[] getRelativeTo();

    /**
     * Returns the client's vertex.
     *
     * @return the client's vertex Positionable
     */
    Positionable getPositionable();

    /**
     * Returns the centre of this vertex's bounding rectangle.
     *
     * @return the centre.
     */
    Point getCentre();

    /**
     * Returns the offset of the centre of this vertex's bounding rectangle from
     * the top left corner.
     *
     * @return the offset from to centre, relative to the top left corner.
     */
    Point getCentreOffset();

    /**
     * Determines the connection point on this drawn vertex in the direction of
     * a specified external point. It is assumed that the external point is
     * outside the bounds of this vertex.
     *
     * @param externalPoint a point outside of this vertex's bounds.
     * @return a suitable point within this vertex from which to start a line
     *     extending to externalPoint
     */
    Point getConnectionPoint(Point externalPoint);

}
