package uk.ac.ic.doc.automed.editor;

import java.awt.Color;
import java.awt.Point;

import uk.ac.ic.doc.automed.IntegrityException;

/**
 * An object the editor draws at a position of its own: a network, a schema or
 * a schema object. Colours may be null, meaning the drawable's own.
 */
public interface Positionable
{
	/** Returns the x coordinate of this object's position. */
	public int getXPos();

	/** Returns the y coordinate of this object's position. */
	public int getYPos();

	/** Returns this object's position. */
	public Point getPosition();

	/** Sets the x coordinate of this object's position, keeping it where the object stores it. */
	public void setXPos(int xpos) throws IntegrityException;

	/** Sets the y coordinate of this object's position, keeping it where the object stores it. */
	public void setYPos(int ypos) throws IntegrityException;

	/** Returns the text drawn for this object. */
	public String getLabel();

	/** Returns the repository object drawn. */
	public Object getRepObject();

	/** Returns the colour of this object's lines. */
	public Color getForegroundColor();

	/** Returns the colour this object is filled with. */
	public Color getBackgroundColor();

	/** Returns the colour of this object's text. */
	public Color getTextColor();
}
