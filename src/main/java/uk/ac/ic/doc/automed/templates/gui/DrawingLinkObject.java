/*
 * Draws a link as a diamond sized around its name, and supplies lines from its centre to the
 * centres of the drawing objects for its scheme objects. Construction sets colours, padding and
 * stroke before building the diamond from the measured name, then sizes the component to its
 * bounding box. nextState steps the enabled and highlighted flags, and each paint recomputes the
 * fill from them, with highlight taking precedence.
 */
package uk.ac.ic.doc.automed.templates.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/**
 * Diamond representation of link.
 * <p>
 * The x,y position is the top left corner of the bounding box.
 */
class DrawingLinkObject extends DrawingObject
{
	// drawing attributes
	protected FontMetrics fm;
	protected int thickness;
	protected int padding;
	protected Color disableColor;
	protected Color enableColor;
	protected Color highlightColor;
	protected Color currentColor;
	protected Color outlineColor;
	protected Color fontColor;
	protected Stroke stroke;
	protected Polygon polygon;
	protected Point2D nameStart;
	protected Dimension boundingDimensions;
	protected Point2D relativeCenter; // x,y relative to top and left


	static protected DrawingObject getDrawingObject(
		SchemaObject schObj,
		Construct template) throws Exception
	{
		return new DrawingLinkObject(schObj.getOBID());
	}


	protected DrawingLinkObject(int obid) throws Exception
	{
		super(obid);

		// Shapes depend on padding from the parameters, and setSize depends on the box from the
		// shapes.
		defineDrawingParameters();
		defineDrawingShapes();

		setSize(boundingDimensions);
		setOpaque(false);
		setBorder(null);
	}


	protected void nextState()
	{
		// Moves one step per call: enabled and plain becomes highlighted, enabled and highlighted
		// becomes disabled, and disabled becomes enabled.
		if(isEnabled() && isHighlighted())
			setEnable(false);
		else if(isEnabled() && !isHighlighted())
			setHighlight(true);
		else if(!isEnabled())
			setEnable(true);
	}


	protected void setColorForState()
	{
		if(isHighlighted())
			currentColor = highlightColor;
		else if(!isEnabled())
			currentColor = disableColor;
		else
			currentColor = enableColor;
	}


	protected void defineDrawingShapes()
	{
		setNameDimensions();
		// Height adds four paddings around the name and width adds two.
		int ht = nameDimensions.height + (4 * padding);
		int wd = nameDimensions.width + (2 * padding);
		// aim for a diamond
		boundingDimensions = new Dimension(wd, ht);
		// Integer division: a 45-wide box gives a centre x of 22.0.
		relativeCenter = new Point2D.Double(wd / 2, ht / 2);
		int[] xPos = new int[4];
		int[] yPos = new int[4];
		// For example, a 40x12 name with padding 2 gives a 44x20 box and vertices (0,10), (22,0),
		// (44,10), (22,20).
		xPos[0] = 0;
		yPos[0] = ht / 2;
		xPos[1] = wd / 2;
		yPos[1] = 0;
		xPos[2] = wd;
		yPos[2] = ht / 2;
		xPos[3] = wd / 2;
		yPos[3] = ht;
		polygon = new Polygon(xPos, yPos, 4);
		// The name's baseline is the diamond's middle, so the text sits in the upper half.
		nameStart = new Point2D.Double(padding, (ht / 2));
	}


	protected void defineDrawingParameters()
	{
		fm = null;
		thickness = 2;
		padding = 2;

		disableColor = new Color(252, 255, 221);
		enableColor = new Color(243, 254, 134);
		highlightColor = new Color(252, 240, 10);

		// Sets currentColor before the first paint.
		setColorForState();
		outlineColor = Color.black;
		fontColor = Color.black;
		stroke = new BasicStroke(thickness);
	}


	protected void paintSpecificShapes(Graphics g)
	{
		Graphics2D g2D = (Graphics2D)g;

		// Recomputed on every paint, so state changes show without rebuilding the shape.
		setColorForState();

		g2D.setPaint(currentColor);
		g2D.fill(polygon);
		g2D.setPaint(outlineColor);
		g2D.setStroke(stroke);
		g2D.draw(polygon);
		g2D.drawString(getName(), (int)nameStart.getX(), (int)nameStart.getY());
	}


	protected Point2D getCenter()
	{
		// Position plus relative centre; for example, (100,50) with a 44x20 box gives (122,60).
		return new Point2D.Double(
			getXPos() + relativeCenter.getX(),
			getYPos() + relativeCenter.getY());
	}


	protected Vector getArcs()
	{
		// Returned empty, not null, when there is no parent.
		Vector vec = new Vector();

		// no parent to look up the other ends in
		if(parent == null)
			return vec;

		Point2D A = getCenter();
		Point2D B;
		// Lines run in schemeObjects order, all starting at this diamond's centre.
		for(int i = 0; i < schemeObjects.length; i++)
		{
			B =
				parent
					.getDrawingObjectRepresenting(schemeObjects[i])
					.getCenter();
			vec.add(new Line2D.Double(A, B));
		}

		return vec;
	}


	// tester routine
	protected static void main(String[] args) throws Exception
	{
		JFrame f = new JFrame();
		JPanel p = new JPanel();
		p.setMaximumSize(new Dimension(200, 300));
		JScrollPane jsp =
			new JScrollPane(
				p,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// A null layout keeps the component at the size set in its constructor.
		p.setLayout(null);
		f.setSize(new Dimension(600, 600));
		p.setBackground(Color.red);
		f.getContentPane().add(jsp);
		f.getContentPane().setSize(new Dimension(200, 200));
		p.add(new DrawingLinkObject(11));
		p.setSize(200, 200);
		f.show();
		p.setSize(200, 200);
		p.revalidate();
		p.repaint();
	}
}
