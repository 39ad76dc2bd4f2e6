package uk.ac.ic.doc.automed.templates.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import uk.ac.ic.doc.automed.reps.Construct;
import uk.ac.ic.doc.automed.reps.SchemaObject;

/**
 * Nodal representation of link.
 */
class DrawingLinkNodalObject extends DrawingObject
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
	protected Ellipse2D circle;
	protected double diameter;
	protected Point2D nameStart;
	protected Dimension boundingDimensions;
	protected Point2D relativeCenter;


	static protected DrawingObject getDrawingObject(
		SchemaObject schObj,
		Construct template) throws Exception
	{
		return new DrawingLinkNodalObject(schObj.getOBID());
	}


	protected DrawingLinkNodalObject(int obid) throws Exception
	{
		super(obid);

		defineDrawingParameters();
		defineDrawingShapes();

		setSize(boundingDimensions);
		setOpaque(false);
		setBorder(null);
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
		// aim for a circle
		setNameDimensions();
		// Integer halving: a name 12 high gives a diameter of 6.
		diameter = nameDimensions.height / 2; // NB: 2 to make smaller
		// Worked example: 40x12 name, padding 2 gives a box 50 wide (40+4+6) and 20 high; the
		// circle sits at x 2, y 7.
		int ht = nameDimensions.height + (4 * padding);
		int wd = nameDimensions.width + (2 * padding) + (int)diameter;
		boundingDimensions = new Dimension(wd, ht);
		circle =
			new Ellipse2D.Double(padding, (ht - diameter) / 2.0, diameter, diameter);
		// The centre used for arcs is the circle's, not the box's, so lines meet the circle rather
		// than the label.
		relativeCenter =
			new Point2D.Double(circle.getCenterX(), circle.getCenterY());
		// The label starts just right of the circle.
		nameStart = new Point2D.Double((2 * padding) + diameter, (ht / 2));
	}


	protected void defineDrawingParameters()
	{
		fm = null;
		thickness = 2;
		padding = 2;

		disableColor = new Color(255, 227, 221);
		enableColor = new Color(255, 138, 111);
		highlightColor = new Color(255, 48, 0);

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
		g2D.fill(circle);
		g2D.setPaint(outlineColor);
		g2D.setStroke(stroke);
		g2D.draw(circle);
		g2D.drawString(getName(), (int)nameStart.getX(), (int)nameStart.getY());
	}


	/**
	 * The component is moved on each call because its stored position is relative to the first
	 * scheme object, which may have moved.
	 */
	protected Point2D getCenter()
	{
		// move the component, since its x,y follow the first scheme object
		setLocation(getXPos(), getYPos());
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


	/** 
	* Determine the x position.
	* The position is kept relative to the first scheme object, if there is one.
*/
	protected int getXPos()
	{
		// Stored xPos is an offset from the first scheme object; the result is clamped to 0 so the
		// node never goes left of the panel.
		if(schemeObjects.length > 0)
			return Math.max(
				xPos + schemeObjects[0].getXPos(),
				0);
		else
			return xPos;
	}


	/** 
	* Determine the y position.
	* The position is kept relative to the first scheme object, if there is one.
*/
	protected int getYPos()
	{
		// Same as the x position: offset from the first scheme object, clamped at 0.
		if(schemeObjects.length > 0)
			return Math.max(
				yPos + schemeObjects[0].getYPos(),
				0);
		else
			return yPos;
	}


	/**
	* Sets the x position.
	* The position is kept relative to the first scheme object, if there is one.
*/
	protected void setXPos(int x)
	{
		// Inverse of getXPos, storing the offset; with clamping, a set below zero reads back as 0.
		if(schemeObjects.length > 0)
		{
			xPos = x - schemeObjects[0].getXPos();
		}
		else
		{
			xPos = x;
		}
	}


	/**
	* Sets the y position.
	* The position is kept relative to the first scheme object, if there is one.
*/
	protected void setYPos(int y)
	{
		// Inverse of getYPos, storing the offset from the first scheme object.
		if(schemeObjects.length > 0)
			yPos = y - schemeObjects[0].getYPos();
		else
			yPos = y;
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
		p.setLayout(null);
		f.setSize(new Dimension(600, 600));
		p.setBackground(Color.red);
		f.getContentPane().add(jsp);
		f.getContentPane().setSize(new Dimension(200, 200));
		p.add(new DrawingLinkNodalObject(11));
		p.setSize(200, 200);
		f.show();
		p.setSize(200, 200);
		p.revalidate();
		p.repaint();
	}
}
