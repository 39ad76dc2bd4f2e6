package uk.ac.ic.doc.automed.gui;

import java.awt.Frame;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.Timer;

import uk.ac.ic.doc.automed.templates.gui.SchemaPanel;

/**
 * <p>Title: SchemaCanvas.java</p>
 * <p>Description: The panel a schema is drawn on, inside a scroll pane, by its graphic manager.
 * Clicking an enabled object shows its name and id in a tip for a few seconds.</p>
 * 
 */
public class SchemaCanvas extends SchemaPanel implements ActionListener {
	private ToolTip tip;
	/**
	 * Fires once, three seconds after the latest click, to hide the tip; repeats are turned off in
	 * the constructor.
	 */
	private Timer hide = new Timer(3000,this);

	public SchemaCanvas(Frame owner) {
		super();
		tip = new ToolTip(owner);
		hide.setRepeats(false);
	}

	/**
	 * The scroll pane is revalidated when the drawn schema grows.
	 */
	public void setScrollPane(JScrollPane scrollPane) {
		setObserver(scrollPane);
	}

	/**
	 * The manager draws on this canvas through its public methods; the canvas
	 * needs no reference back to it.
	 */
	public void setGraphicManager(GraphicManager manager) {
	}

	protected void objectClicked(int id, String name) {
		tip.setText(name+" ID: "+id);
		Point p = MouseInfo.getPointerInfo().getLocation();
		// The point is in screen coordinates, and the tip sits 10 pixels right of and below the
		// pointer.
		tip.setLocation(p.x+10,p.y+10);
		tip.show();
		// Restarting rather than starting makes a second click, made before the tip hides, count
		// its three seconds from the new click.
		hide.restart();
	}

	/**
	 * The tip's time is up.
	 */
	public void actionPerformed(ActionEvent e) {
		tip.setVisible(false);
	}
}
