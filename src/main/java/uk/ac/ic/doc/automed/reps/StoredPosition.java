package uk.ac.ic.doc.automed.reps;

import java.awt.Color;
import java.awt.Point;

import uk.ac.ic.doc.automed.IntegrityException;
import uk.ac.ic.doc.automed.NotFoundException;
import uk.ac.ic.doc.automed.RepositoryAccessException;
import uk.ac.ic.doc.automed.STR;
import uk.ac.ic.doc.automed.editor.Positionable;

/**
 * A Positionable whose position is kept in the repository as two schema
 * object properties, so that it stays where it was left. Until it is moved it
 * stands in a row of five, by its place among its like.
 */
abstract class StoredPosition implements Positionable
{
	/** The schema object properties that hold the position. */
	static final int PID_X = 1, PID_Y = 2;

	private Point position;			// the stored position, or null
	/**
	 * Set once the repository has been asked, so a missing position (null) is not looked up again.
	 */
	private boolean positionRead;
	private Point unmoved;			// where it stands till moved

	/** Returns the schema and object ids the position is kept under. */
	abstract int[] positionKey();

	/** Returns the place of this object among its like, for its first position. */
	abstract int placeAmongLike();

	/** Returns the position stored for this object, or null. */
	synchronized Point storedPosition()
	{
		if (!positionRead) {
			int[] key = positionKey();
			try {
				// If either property is missing, NotFoundException leaves position null and the
				// row layout is used instead.
				position = new Point(STR.getSchemaObjectPropertyInt(key[0], key[1], PID_X).intValue(),
					STR.getSchemaObjectPropertyInt(key[0], key[1], PID_Y).intValue());
			}
			catch (NotFoundException e) {
			}
			catch (RepositoryAccessException e) {
				throw Schema.repositoryError(e);
			}
			positionRead = true;
		}
		return position;
	}

	public synchronized Point getPosition()
	{
		// Copies are returned, so changing a returned Point does not move the object.
		if (storedPosition() != null)
			return new Point(position);
		if (unmoved == null) {
			int i = Math.max(placeAmongLike(), 0);
			// Five to a row, 160 apart across and 100 down. Place 7 gives (80+160*2, 60+100*1) =
			// (400, 160).
			unmoved = new Point(80 + 160 * (i % 5), 60 + 100 * (i / 5));
		}
		return new Point(unmoved);
	}

	public int getXPos()
	{
		return getPosition().x;
	}

	public int getYPos()
	{
		return getPosition().y;
	}

	/** Moves this object and keeps its new position in the repository. */
	public synchronized void setPosition(int xpos, int ypos)
	{
		int[] key = positionKey();
		try {
			STR.setSchemaObjectProperty(key[0], key[1], PID_X, Integer.valueOf(xpos), null);
			STR.setSchemaObjectProperty(key[0], key[1], PID_Y, Integer.valueOf(ypos), null);
		}
		catch (RepositoryAccessException e) {
			throw Schema.repositoryError(e);
		}
		// Cached only after both writes return, so a repository error leaves the cached position
		// as it was.
		position = new Point(xpos, ypos);
		positionRead = true;
	}

	public void setXPos(int xpos) throws IntegrityException
	{
		// Reads the current Y, which may still be the unmoved default, and then stores both
		// coordinates.
		setPosition(xpos, getYPos());
	}

	public void setYPos(int ypos) throws IntegrityException
	{
		setPosition(getXPos(), ypos);
	}

	public Object getRepObject()
	{
		return this;
	}

	public Color getForegroundColor()
	{
		return Color.BLACK;
	}

	public Color getBackgroundColor()
	{
		return Color.WHITE;
	}

	public Color getTextColor()
	{
		return Color.BLACK;
	}
}
