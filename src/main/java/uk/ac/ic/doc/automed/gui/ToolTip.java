package uk.ac.ic.doc.automed.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.JWindow;

/**
 * <p>Title: ToolTip.java</p>
 * <p>Description: Basic tool tip for displaying string information</p>
 * 
 */
public class ToolTip extends JWindow {
	private String text;

	public ToolTip(Frame owner) {
		super(owner);
		setForeground(Color.black);
		setBackground(Color.white);
	}
	
	public Dimension getPreferredSize() {
		// Width and height are the text metrics plus 2 pixels of padding on each side, e.g. 50 by
		// 14 gives 54 by 18. The text must be set before packing.
		Graphics g = getGraphics();
		FontMetrics fm = g.getFontMetrics();
		g.dispose();
		return new Dimension(fm.stringWidth(text) + 4, fm.getHeight() + 4);	
	}

	public void paint(Graphics g) {
		super.paint(g);

		Dimension size = getSize();
		FontMetrics fm = g.getFontMetrics();

		// draw background
		g.setColor(Color.white);
		// Stopping at width-1 and height-1 keeps the one-pixel outline inside the window.
		g.fillRect(0, 0, size.width - 1, size.height - 1);
		g.setColor(Color.black);
		g.drawRect(0, 0, size.width - 1, size.height - 1);

		// draw text
		g.drawString(text, 2, fm.getAscent() + 2);
	}

	public void show() {
		repaint();
		// Pack resizes the window from the current text before it is shown.
		pack();
		super.show();
	}

	/**
	 * Set the text of the tip.
	 *
	 * @param text The new text to be displayed.
	 */
	public void setText(String text) {
		this.text = text;
	}
}
