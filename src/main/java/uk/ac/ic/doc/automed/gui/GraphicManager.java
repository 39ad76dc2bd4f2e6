package uk.ac.ic.doc.automed.gui;

import uk.ac.ic.doc.automed.reps.Schema;

/**
 * <p>Title: GraphicManager.java</p>
 * <p>Description: Draws schemas on a canvas.</p>
 * 
 */
public interface GraphicManager {

	/**
	 * Draws the schema, in place of the one drawn before.
	 */
	public void load(Schema schema) throws GUIException;
}
