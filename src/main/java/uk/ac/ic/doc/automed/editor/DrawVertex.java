package uk.ac.ic.doc.automed.editor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * The default vertex is an ellipse sized to enclose its label. Symbol and text are painted in
 * coordinates local to the top-left of bounds.
 */
public class DrawVertex implements DrawableVertex {
    /**
     * Shared by all vertices and replaced by each constructor.
     */
    protected static FontMetrics fm = null;
    protected static final int thickness = 2;
    protected static final Stroke standardStroke =
        new BasicStroke(thickness);
    protected static final int xInset = 5;
    protected static final int yInset = 5;

    protected String text;
    protected int textWidth;
    protected int textHeight;
    protected int symbolWidth;
    protected int symbolHeight;

    /**
     * The same instance is updated and returned by getBounds, so callers share it.
     */
    protected Rectangle bounds = new Rectangle();    // text-symbol bounds.
    protected Point centre;
    protected Positionable p;
    protected Positionable[] dependent;
    protected EditorPanel ep;

    /**
     * Final so the constructor's call cannot reach a subclass override before that subclass is
     * initialised.
     */
    protected final void setText(String t) {
        if (fm == null) fm = ep.getFontMetrics();
        text = t;
        textWidth = fm.stringWidth(text);
        textHeight = fm.getHeight();
    }

    /**
     * Construct a draw vertex for the given client's vertices within the
     * context of the given editor panel.
     *
     * @param ep the docked editor panel, useful for window metrics.
     * @param p the client's vertex object
     * @param dependent an array of positionable dependents of the vertex
     */
    public DrawVertex(EditorPanel ep, Positionable p,
                                  Positionable[] dependent) {
        this.p = p;
        this.ep = ep;
        this.dependent = dependent;
        fm = ep.getFontMetrics();
        setText(p.getLabel());
        // Label plus an inset and a stroke width on each side. A 50x15 label gives a 64x29 symbol.
        symbolWidth = textWidth  + xInset * 2 + thickness * 2;
        symbolHeight = textHeight + yInset * 2 + thickness * 2;
        bounds.width = symbolWidth;
        bounds.height = symbolHeight;
    }

    /**
     * Construct a draw vertex for the given client's vertex. This vertex does
     * not depend on any other as far as its position is concerned.
     *
     * @param ep the docked editor panel for windowing metrics.
     * @param p the client's vertex object
     */
    public DrawVertex(EditorPanel ep, Positionable p) {
        // Vertices built this way return null from getRelativeTo.
        this(ep, p, null);
    }

    public Positionable[] getRelativeTo() {
        return dependent;
    }

    /**
     * Returns the bounding rectangle used for this vertex.
     *
     * @return the rectangle used for this vertex
     */
    public Rectangle getBounds() {
        // The position is the centre, so half the size is subtracted. It is clamped at 0, so near
        // the edge the centre is not at the position: xPos 10 and width 64 give x 0 and centre 32.
        bounds.x = Math.max(0, p.getXPos() - bounds.width / 2);
        bounds.y = Math.max(0, p.getYPos() - bounds.height / 2);
        return bounds;
    }

    /**
     * Offset of centre of this bounds relative to top-left of this vertex's
     * symbol.
     *
     * @return the offset of the centre of this vertex from its top left coord.
     */
    public Point getCentreOffset() {
        // Integer halves, so odd sizes round down.
        return new Point(bounds.width / 2, bounds.height / 2);
    }

    /**
     * Returns the centre of the bounding rectangle used for this vertex.
     *
     * @return the centre of this vertex
     */
    public Point getCentre() {
        return new Point(bounds.x + bounds.width / 2,
                bounds.y + bounds.height / 2);
    }

    public Positionable getPositionable() {
        return p;
    }

    /**
     * Returns the connection point on this vertex's elliptical outline in the
     * direction of externalPoint.
     *
     * @param externalPoint a position external to this vertex's bounds
     * @return a point on the edge of this vertex
     */
    public Point getConnectionPoint(Point externalPoint) {
        // point on the ellipse inscribed in the symbol, at the angle of the
        // line joining the centre to externalPoint
        double theta;    // angle between horizontal and externalPoint
        Point connectionPoint = getCentre();
        theta = Math.atan2(
                externalPoint.getY() - connectionPoint.getY(),
                externalPoint.getX() - connectionPoint.getX());
        double halfSymbolWidth = symbolWidth / 2.;
        double halfSymbolHeight = symbolHeight / 2.;
        // Uses theta as the ellipse's parametric angle. The half sizes are truncated to int before
        // scaling, and the sum is truncated again on assignment.
        connectionPoint.x += (int) halfSymbolWidth * Math.cos(theta);
        connectionPoint.y += (int) halfSymbolHeight * Math.sin(theta);
        return connectionPoint;
    }

    public void paintSymbol(Graphics2D g2) {
        // The vertex
        Color c = p.getBackgroundColor();
        // A null colour falls back to white fill and black outline.
        g2.setColor(c == null ? Color.WHITE : c);
        g2.fillArc(0, 0, symbolWidth - 1, symbolHeight - 1, 0, 360);
        c = p.getForegroundColor();
        g2.setColor(c == null ? Color.BLACK : c);
        g2.setStroke(standardStroke);
        g2.drawArc(1, 1,
                symbolWidth - 1 - 1, symbolHeight - 1 - 1, 0, 360);
    }

    public void paintText(Graphics2D g2) {
        // The text label
        g2.setColor(p.getTextColor());
        // Centres the text box. drawString takes a baseline, so the ascent is added to its top.
        g2.drawString(text, (bounds.width - textWidth) / 2,
                (bounds.height - textHeight) / 2 + fm.getAscent());
    }

    public void paint(Graphics2D g2) {
        // The symbol is painted first so the label is drawn over it.
        paintSymbol(g2);
        paintText(g2);
    }

}
