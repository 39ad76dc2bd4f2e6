package uk.ac.ic.doc.automed.editor;

import java.awt.Graphics2D;
import java.awt.Point;

/**
 * A rectangular symbol, sized from its label by DrawVertex.
 */
public class DefaultDrawNodalVertex extends DrawVertex {

    public DefaultDrawNodalVertex(EditorPanel ep, Positionable p) {
        super(ep, p);
    }

    /**
     * Returns the connection point on this vertex's bounding rectangle in the
     * direction of externalPoint.
     *
     * @param externalPoint a position external to this vertex's bounds
     * @return a point on the edge of this vertex
     */
    @Override
    public Point getConnectionPoint(Point externalPoint) {
        double theta;    // angle between horizontal and externalPoint
        double phi;      // angle between horizontal and the symbol's corner
        Point connectionPoint = getCentre();
        theta = Math.atan2(
                externalPoint.getY() - connectionPoint.getY(),
                externalPoint.getX() - connectionPoint.getX());
        // phi is the angle from the centre to the bottom-right corner. Comparing theta with plus
        // or minus phi picks which side the line toward externalPoint crosses.
        phi = Math.atan2(
                symbolHeight,
                symbolWidth);
        double halfSymbolWidth = symbolWidth / 2.;
        double halfSymbolHeight = symbolHeight / 2.;

        if (theta <= phi && theta >= -phi) {
            connectionPoint.x += halfSymbolWidth;
            connectionPoint.y += (int) halfSymbolHeight * Math.sin(theta);
        } else if (theta > phi && theta < Math.PI - phi) {
            connectionPoint.x += (int) halfSymbolWidth * Math.cos(theta);
            connectionPoint.y += halfSymbolHeight;
        } else if (theta < -phi && theta > -Math.PI + phi) {
            connectionPoint.x += (int) halfSymbolWidth * Math.cos(theta);
            connectionPoint.y -= halfSymbolHeight;
        } else {
            connectionPoint.x -= halfSymbolWidth;
            connectionPoint.y += (int) halfSymbolHeight * Math.sin(theta);
        }
        return connectionPoint;
    }

    @Override
    public void paintSymbol(Graphics2D g2) {
        g2.setColor(p.getBackgroundColor());
        g2.fillRect(0, 0,
                symbolWidth - 2, symbolHeight - 2);
        g2.setColor(p.getForegroundColor());
        g2.setStroke(standardStroke);
        // Drawn at (1,1) so the width-2 stroke is not clipped at the top and left.
        g2.drawRect(1, 1,
                symbolWidth - 2, symbolHeight - 2);
    }

}
