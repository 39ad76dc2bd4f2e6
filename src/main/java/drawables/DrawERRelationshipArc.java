/*
 * Draws a relationship arc as one line from the owner vertex's component to each child's
 * component, labelling the child end of each line with a cardinality string placed by the line's
 * direction.
 */
package drawables;

import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JComponent;

import uk.ac.ic.doc.automed.editor.DrawArc;
import uk.ac.ic.doc.automed.editor.EditorPanel;
import uk.ac.ic.doc.automed.editor.Positionable;
import uk.ac.ic.doc.automed.reps.SchemaObject;

public class DrawERRelationshipArc extends DrawArc {

	/**
	 * Ascent of the inherited font metrics, added to y to move a label below the connector point.
	 */
	int textHeight= fm.getAscent();
	
	public DrawERRelationshipArc(EditorPanel aep, Positionable ap, Positionable[] d) {
		super(aep, ap, d);
	}
	public void paint(Graphics2D g) {
		Object[] sd = ((SchemaObject)p).getSchemeDefinition();
		JComponent owner = ep.getVertexComponent(p); // really should be one..
		g.setColor(p.getForegroundColor());
		for (int i=0; i<d.length; i++) {
			JComponent child = ep.getVertexComponent(d[i]); // should have one...
			// A child identical to definition element 1 takes cardinality element 3; every other
			// child takes element 4.
			String cardinality = (String)(d[i]==sd[1]?sd[3]:sd[4]);
			Point[] connects = EditorPanel.calcRectangleConnector(owner.getBounds(), child.getBounds());
			g.drawLine(connects[0].x, connects[0].y, connects[1].x, connects[1].y);
			cardString(g, cardinality, connects[1], connects[0]);
		}
	}
	private void cardString(Graphics2D g, String c, Point at , Point from) {
		// need to get angle between the two points for the correct int result;
		double angle = Math.atan2(at.y-from.y, from.x-at.x); // have to flip y
		double qangle = Math.PI/4.0; // each sector is 45 degrees
		// Octant index from -3 to 4, e.g. owner straight above gives pi/2, so 2, drawing left of
		// the point.
		int quad = (int)Math.ceil(angle/qangle);
		switch (quad) {
		case -3: case 2:
			g.drawString(c, at.x-fm.stringWidth(c), at.y);
			break;
		case -2: case 1:
			g.drawString(c, at.x, at.y+textHeight);
			break;
		case -1: case 4:
			g.drawString(c, at.x-fm.stringWidth(c), at.y+textHeight);
			break;
		// Octants 0 and 3 draw the text above and right of the point.
		default:
			g.drawString(c, at.x, at.y);
		}
	}
}
