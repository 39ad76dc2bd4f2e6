package uk.ac.ic.doc.automed.editor;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * I connect not only vertices, but can model a hyperedge with multiple
 * connections.
 *
 */
public class DrawArc implements DrawableArc {
    /**
     * Shared by every arc; each constructor overwrites it with its panel's metrics.
     */
    protected static FontMetrics fm = null;
    protected static final int thickness = 1;
    protected static final Stroke standardStroke =
        new BasicStroke(thickness);
    protected Positionable p;    // Parent positionable
    protected Positionable d[];  // dependent positionables
    protected EditorPanel ep;

    /**
     * Construct a draw arc given the client's positionable, and an array of
     * dependent client positionables.
     *
     * @param ep the docked editor panel, for window metrics access
     * @param p the 'parent' positionable owning this draw arc
     * @param d an array of dependent positionable objects
     */
    public DrawArc(EditorPanel ep, Positionable p, Positionable d[]) {
        this.p = p;
        this.d = d;
        this.ep = ep;
        fm = ep.getFontMetrics();
    }

    /**
     * An arc describing a hyperedge can have no parent.
     *
     * @param ep the docked editor panel, useful for window metrics
     * @param d an array of dependent positionables
     */
    public DrawArc(EditorPanel ep, Positionable d[]) {
        // A null parent marks a hyperedge, and paint relies on that.
        this.p = null;
        this.d = d;
        this.ep = ep;
        fm = ep.getFontMetrics();
    }

    /**
     * Paint the arc. Each line joins the connection points of two vertices,
     * each found in the direction of the other vertex's centre.
     *
     * @param g2 the Graphics2D object used to draw to
     */
    public void paint(Graphics2D g2) {
        g2.setStroke(standardStroke);

        // hyperedge
        if (p == null) {
            // Joins every unordered pair of dependents once, so 4 dependents give 6 lines. Fewer
            // than 2 draw nothing.
            for (int i = 0; i < d.length - 1; i++) {
                DrawableVertex ds1 = ep.getVertexDrawable(d[i]);
                Point ds1Centre = ds1.getCentre();

                for (int j = i + 1; j < d.length; j++) {
                    DrawableVertex ds2 = ep.getVertexDrawable(d[j]);
                    Point ds2Centre = ds2.getCentre();

                    // Each end is taken toward the other vertex's centre, so the line runs between
                    // outlines rather than centres.
                    Point p1 = ds1.getConnectionPoint(ds2.getCentre());
                    Point p2 = ds2.getConnectionPoint(ds1Centre);
                    g2.drawLine(p1.x, p1.y, p2.x, p2.y);
                }
            }

        // directional edge
        } else {
            // A directed edge is a star, with one line from the parent to each dependent. Every
            // positionable must have a drawable registered with ep.
            DrawableVertex ds = ep.getVertexDrawable(p);
            Point pCentre = ds.getCentre();

            for (int i = 0; i < d.length; i++) {
                DrawableVertex dd = ep.getVertexDrawable(d[i]);
                Point pos = dd.getPositionable().getPosition();
                Point p1 = ds.getConnectionPoint(dd.getCentre());
                Point p2 = dd.getConnectionPoint(pCentre);
                g2.drawLine(p1.x, p1.y, p2.x, p2.y);
            }
        }
    }

}
