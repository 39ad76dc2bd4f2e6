/*
 * Draws an ordinary node as a rectangle sized around its name. Construction sets colours, padding
 * and stroke, builds the rectangle from the measured name and sizes the component. It then derives
 * the centre from that size, and getCenter adds this centre to the position. A node supplies no
 * arcs of its own: getArcs returns null rather than an empty Vector.
 */
package uk.ac.ic.doc.automed.templates.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/**
 * Nodal representation of ordinary node.
 * <p>
 * The x,y position is the top left corner of the bounding box.
 */
class DrawingNodalObject extends DrawingObject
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
	protected Rectangle2D rectangle;
	protected Point2D nameStart;
	protected Dimension boundingDimensions;
	protected Point2D relativeCenter; // x,y relative to top and left


	static protected DrawingObject getDrawingObject(
		SchemaObject schObj,
		Construct template) throws Exception
	{
		return new DrawingNodalObject(schObj.getOBID());
	}


	protected DrawingNodalObject(int obid) throws Exception
	{
		super(obid);

		defineDrawingParameters();
		defineDrawingShapes();

		setSize(boundingDimensions);
		// Runs after defineDrawingShapes because it reads boundingDimensions.
		setRelativeCenter();
		setOpaque(false);
		setBorder(null);
	}


	protected void setRelativeCenter()
	{
		// Uses double division, so a 45-wide box gives a centre x of 22.5.
		relativeCenter =
			new Point2D.Double(
				boundingDimensions.getWidth() / 2.0,
				boundingDimensions.getHeight() / 2.0);
	}


	protected void setColorForState()
	{
		// Highlight wins over disabled.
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
		// For example, a 40x12 name with padding 2 gives a 44x16 box with the rectangle at (2,2),
		// sized 40x12.
		int ht = nameDimensions.height + (2 * padding);
		int wd = nameDimensions.width + (2 * padding);
		boundingDimensions = new Dimension(wd, ht);
		// Inset by padding so the 2-pixel stroke, which is centred on the edge, stays inside the
		// component.
		rectangle =
			new Rectangle2D.Double(
				padding,
				padding,
				wd - (2 * padding),
				ht - (2 * padding));
		// The baseline is half the height plus padding, which is 10 in the 16-high example.
		nameStart = new Point2D.Double(padding, (ht / 2) + padding);
	}


	protected void defineDrawingParameters()
	{
		fm = null;
		thickness = 2;
		padding = 2;

		disableColor = new Color(201, 251, 201);
		enableColor = new Color(125, 245, 125);
		highlightColor = new Color(17, 237, 17);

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
		g2D.fill(rectangle);
		g2D.setPaint(outlineColor);
		g2D.setStroke(stroke);
		g2D.draw(rectangle);
		// The name is drawn with the outline paint, which is still set.
		g2D.drawString(getName(), (int)nameStart.getX(), (int)nameStart.getY());
	}


	protected Point2D getCenter()
	{
		// For example, at (100,50) with a 44x16 box this gives (122.0,58.0).
		return new Point2D.Double(
			getXPos() + relativeCenter.getX(),
			getYPos() + relativeCenter.getY());
	}


	protected Vector getArcs()
	{
		// Callers must handle null here, not an empty Vector.
		return null;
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
		// A null layout keeps the size set in the constructor.
		p.setLayout(null);
		f.setSize(new Dimension(600, 600));
		p.setBackground(Color.red);
		f.getContentPane().add(jsp);
		f.getContentPane().setSize(new Dimension(200, 200));
		p.add(new DrawingNodalObject(11));
		p.setSize(200, 200);
		f.show();
		p.setSize(200, 200);
		p.revalidate();
		p.repaint();
	}
}
