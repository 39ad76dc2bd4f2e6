package uk.ac.ic.doc.automed.gui;

import uk.ac.ic.doc.automed.reps.Schema;

/**
 * <p>Title: SchemaManager.java</p>
 * <p>Description: Draws a schema on its canvas with all its objects enabled.</p>
 * 
 */
public class SchemaManager implements GraphicManager {
	private SchemaCanvas canvas;

	public SchemaManager(SchemaCanvas canvas) {
		this.canvas = canvas;
	}

	public void load(Schema schema) throws GUIException {
		// Any failure, whether in loading or in enabling the objects, reaches the caller as a
		// GUIException that carries the cause.
		try {
			canvas.loadSchema(schema);
			// the canvas disables every object it loads
			canvas.highlightElseDisableObjectsWithCID(0);
		} catch (Exception e) {
			throw new GUIException("Schema "+schema+" couldn't be drawn",e);
		}
	}
}
