package uk.ac.ic.doc.automed.editor;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A fixed-size circle placed at an offset from dependent[0], with its label set beside it on the
 * side facing away from that vertex's bounds. getBounds must run before getCentre or any painting,
 * because it sets cx, cy, tx and ty relative to the new bounds.
 */
public class DefaultDrawLinkNodalVertex extends DrawVertex {

    private int diameter = 10;

    /**
     * Computed once from the initial diameter (10 gives 5), so a later change to diameter does not
     * update it.
     */
    private int radius = diameter / 2;

    private Point sgns = null;

    protected int cx;
    protected int cy;
    protected int tx;
    protected int ty;

    public DefaultDrawLinkNodalVertex(EditorPanel ep, Positionable p,
            Positionable[] relativeTo) {
        super(ep, p, relativeTo);
        // Replaces the text-based symbol size set by the superclass; the label is laid out
        // separately in getBounds.
        symbolWidth = diameter;
        symbolHeight = diameter;
    }

    /**
     * Links have an offset relative to the position of their dependent object.
     * That offset is kept in the p.xPos and p.yPos.
     */
    @Override
    public Rectangle getBounds() {
        // The offset is taken as the circle's centre, so the radius is subtracted to get its
        // top-left corner. This needs dependent to hold at least one element.
        cx = dependent[0].getXPos() + p.getXPos() - radius;
        cy = dependent[0].getYPos() + p.getYPos() - radius;
        if (cx < 0) cx = 0;
        if (cy < 0) cy = 0;
        /*
         * Create a new rectangle from our offsets so we can test against it
         * and find a good location for the label
         */
        Rectangle r = new Rectangle(cx, cy, symbolWidth, symbolHeight);
        // Only the signs in the third returned point are read. x of 0 centres the label over the
        // circle, 1 ends it at the circle's left edge, and anything else starts it past the right
        // edge. y of -1 puts it below, 0 beside, and anything else above.
        Point[] sgnsdpd = EditorPanel.calcRectangleConnector(
                ep.getVertexComponent(dependent[0]).getBounds(), r);
        switch (sgnsdpd[2].x) {
        case  0:
            tx = cx - textWidth / 2 + radius;
            break;
        case  1:
            tx = cx - textWidth;
            break;
        default:
            tx = cx + diameter;
        }
        switch (sgnsdpd[2].y) {
        case -1:
            ty = cy + textHeight + diameter;
            break;
        case  0:
            ty = cy + textHeight / 2 + radius;
            break;
        default:
            ty = cy;
        }
        // ty is a baseline, so the label's top is one text height above it.
        Rectangle label = new Rectangle(tx, ty - textHeight,
                    textWidth, textHeight);
        bounds = (Rectangle) r.createUnion(label);
        // Painting uses coordinates local to bounds, so every offset is shifted by bounds' corner.
        // For example, cx=100 with the label starting at tx=70 gives bounds.x=70 and cx=30.
        tx = tx - bounds.x;    // tx coord relative to top left of bounds
        // Raising the baseline by the descent keeps descenders inside the label rectangle.
        ty = ty - bounds.y - fm.getDescent();
                                    // ty coord relative to top left of bounds
        cx -= bounds.x;
        cy -= bounds.y;
        return bounds;
    }

    @Override
    public Point getCentreOffset() {
        return new Point(cx + radius, cy + radius);
    }

    @Override
    public Point getCentre() {
        // Adds bounds' corner back, since cx and cy were made relative in getBounds.
        return new Point(bounds.x + cx + radius, bounds.y + cy + radius);
    }

    @Override
    public void paintSymbol(Graphics2D g) {
        g.setColor(p.getBackgroundColor());
        g.fillArc(cx, cy, diameter, diameter, 0, 360);
        g.setStroke(standardStroke);
        g.setColor(p.getForegroundColor());
        // The outline is inset by 1 so the width-2 stroke stays inside the filled circle.
        g.drawArc(cx + 1, cy + 1, diameter - 2, diameter - 2, 0, 360);
    }

    @Override
    public void paintText(Graphics2D g) {
        g.setColor(p.getTextColor());
        g.drawString(text, tx, ty);
    }

}
