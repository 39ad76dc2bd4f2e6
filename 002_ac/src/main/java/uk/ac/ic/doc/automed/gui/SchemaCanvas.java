package uk.ac.ic.doc.automed.gui;

import java.awt.Frame;

import javax.swing.JScrollPane;

import uk.ac.ic.doc.automed.templates.gui.SchemaPanel;

/**
 * <p>Title: SchemaCanvas.java</p>
 * <p>Description: The panel a schema is drawn on, inside a scroll pane, by its graphic manager.</p>
 * 
 */
public class SchemaCanvas extends SchemaPanel {
	private GraphicManager manager;

	public SchemaCanvas(Frame owner) {
		super();
	}

	/**
	 * The scroll pane is revalidated when the drawn schema grows.
	 */
	public void setScrollPane(JScrollPane scrollPane) {
		setObserver(scrollPane);
	}

	public void setGraphicManager(GraphicManager manager) {
		this.manager = manager;
	}
}
