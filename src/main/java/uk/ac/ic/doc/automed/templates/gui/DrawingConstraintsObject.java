/*
 * Draws a constraints object as a hexagon sized around its name, and supplies lines from its
 * centre to the centres of the drawing objects for its scheme objects. The constructor first sets
 * colours, padding and stroke, then builds the hexagon from the measured name, then sizes the
 * component to the hexagon's bounding box. Each paint recomputes the fill colour from the
 * highlight and enabled state.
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
 * Hexagonal representation of template-level constraints object.
 * <p>
 * The x,y position is the top left corner of the bounding box.
 */
class DrawingConstraintsObject extends DrawingObject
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


	/**
	 * Only the schema object's OBID is used; the template argument is not read.
	 */
	static protected DrawingObject getDrawingObject(
		SchemaObject schObj,
		Construct template) throws Exception
	{
		return new DrawingConstraintsObject(schObj.getOBID());
	}


	protected DrawingConstraintsObject(int obid) throws Exception
	{
		super(obid);

		// Parameters must come first because the shape uses padding, and setSize needs the
		// boundingDimensions that the shape step creates.
		defineDrawingParameters();
		defineDrawingShapes();

		setSize(boundingDimensions);
		setOpaque(false);
		setBorder(null);
	}


	protected void setColorForState()
	{
		// Highlight takes precedence, so a highlighted object shows the highlight colour even when
		// it is disabled.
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
		// a hexagon twice as high as the name
		int ht = nameDimensions.height * 2;
		int wd = nameDimensions.width + (2 * padding);
		boundingDimensions = new Dimension(wd, ht);
		// Integer division happens before widening, so an odd width of 45 gives a centre x of
		// 22.0.
		relativeCenter =  new Point2D.Double(wd / 2, ht / 2);
		int[] xPos = new int[6];
		int[] yPos = new int[6];
		// For example, a 40x12 name with padding 2 gives a 44x24 box and vertices (0,16), (0,8),
		// (22,0), (44,8), (44,16), (22,24), with flat sides on the left and right.
		xPos[0] = 0;
		yPos[0] = (ht * 2) / 3;
		xPos[1] = 0;
		yPos[1] = ht / 3;
		xPos[2] = wd / 2;
		yPos[2] = 0;
		xPos[3] = wd;
		yPos[3] = ht / 3;
		xPos[4] = wd;
		yPos[4] = (ht * 2) / 3;
		xPos[5] = wd / 2;
		yPos[5] = ht;
		polygon = new Polygon(xPos, yPos, 6);
		// drawString takes a baseline, so the name sits just above the hexagon's middle.
		nameStart = new Point2D.Double(padding, (ht / 2));
	}


	protected void defineDrawingParameters()
	{
		fm = null;
		thickness = 2;
		padding = 2;

		disableColor = new Color(225, 236, 255);
		enableColor = new Color(116, 165, 254);
		highlightColor = new Color(12, 98, 254);

		// Gives currentColor a value before the first paint.
		setColorForState();
		outlineColor = Color.black;
		fontColor = Color.black;
		stroke = new BasicStroke(thickness);
	}


	protected void paintSpecificShapes(Graphics g)
	{
		Graphics2D g2D = (Graphics2D)g;

		setColorForState();

		g2D.setPaint(currentColor);
		g2D.fill(polygon);
		g2D.setPaint(outlineColor);
		g2D.setStroke(stroke);
		g2D.draw(polygon);
		// The name is drawn with the paint left over from the outline.
		g2D.drawString(getName(), (int)nameStart.getX(), (int)nameStart.getY());
	}


	protected Point2D getCenter()
	{
		// For example, at (100,50) with the 44x24 box this gives (122,62).
		return new Point2D.Double(
			getXPos() + relativeCenter.getX(),
			getYPos() + relativeCenter.getY());
	}


	protected Vector getArcs()
	{
		Vector vec = new Vector();

		// no parent to look up the other ends in
		if(parent == null)
			return vec;

		Point2D A = getCenter();
		Point2D B;
		// Adds one line per scheme object, in array order, each starting at this hexagon's centre.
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
		// A null layout keeps the size the constructor set rather than one chosen by a layout
		// manager.
		p.setLayout(null);
		f.setSize(new Dimension(600, 600));
		p.setBackground(Color.red);
		f.getContentPane().add(jsp);
		f.getContentPane().setSize(new Dimension(200, 200));
		p.add(new DrawingConstraintsObject(11));
		p.setSize(200, 200);
		f.show();
		p.setSize(200, 200);
		p.revalidate();
		p.repaint();
	}
}
