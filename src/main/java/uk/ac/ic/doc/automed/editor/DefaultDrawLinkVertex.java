/*
 * Draws a link vertex as a diamond and finds where an edge meets its outline. getConnectionPoint
 * intersects the line from the centre toward an external point with the diamond's edge, then sets
 * the signs by quadrant. paintSymbol fills and then outlines the diamond through the two static
 * polygon helpers.
 */
package uk.ac.ic.doc.automed.editor;

import java.awt.Graphics2D;
import java.awt.Point;

public class DefaultDrawLinkVertex extends DrawVertex {

    public DefaultDrawLinkVertex(EditorPanel ep, Positionable p) {
        super(ep, p);
    }

    @Override
    public Point getConnectionPoint(Point externalPoint) {
        Point centre = getCentre();
        double m;    // gradient of line from externalPoint to centre
        double dx, dy;    // delta x and delta y components

        if (externalPoint.x == centre.x) {
            m = Double.POSITIVE_INFINITY;
        } else {
            m = Math.abs(
                    (externalPoint.getY() - centre.getY()) /
                    (externalPoint.getX() - centre.getX()));
        }
        // Solving |x|/(W/2) + |y|/(H/2) = 1 with y = m·x gives x = (W/2)·r/(r+m); e.g. W=40, H=20,
        // m=1 gives dx = dy ≈ 6.67.
        double r = (double) symbolHeight / symbolWidth;
        // SW*(r/2)/(r+m)
        dx = symbolWidth / 2. * r / (r + m);
        // A vertical line makes dx zero, and zero times infinity is NaN, so dy is set straight to
        // the half height.
        dy = m == Double.POSITIVE_INFINITY ? symbolHeight / 2. : dx * m;

        // Ties with the centre fall to the bottom or right branches; the compound assignments
        // truncate the offsets to int.
        if (externalPoint.getY() >= centre.y && externalPoint.getX() >= centre.x) {
            // Bottom right
            centre.x += dx;
            centre.y += dy;
        } else if (externalPoint.getY() >= centre.y) {
            // Bottom left
            centre.x -= dx;
            centre.y += dy;
        } else if (externalPoint.getX() >= centre.x) {
            // Top right
            centre.x += dx;
            centre.y -= dy;
        } else {
            // Top left
            centre.x -= dx;
            centre.y -= dy;
        }

        return centre;
    }

    @Override
    public void paintSymbol(Graphics2D g2) {
        g2.setColor(p.getBackgroundColor());
        fillDiamond(g2, 2, 2, symbolWidth - 4, symbolHeight - 4);
        g2.setStroke(standardStroke);
        g2.setColor(p.getForegroundColor());
        final int inset = 1;
        drawDiamond(g2, inset, inset, symbolWidth - inset - 1,
                    symbolHeight - inset - 1);
    }

    public static void fillDiamond(Graphics2D g2, int x, int y,
            int width, int height) {
        // Corners run left, bottom, right, top around the box at (x, y).
        int x_points[] = {x, x + width / 2, x + width, x + width / 2};
        int y_points[] = {y + height / 2, y + height, y + height / 2, y};
        g2.fillPolygon(x_points, y_points, 4);
    }

    public static void drawDiamond(Graphics2D g2, int x, int y,
            int width, int height) {
        int x_points[] = {x, x + width / 2, x + width, x + width / 2};
        int y_points[] = {y + height / 2, y + height, y + height / 2, y};
        g2.drawPolygon(x_points, y_points, 4);
    }

}
