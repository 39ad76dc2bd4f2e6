/*
 * Loads fixed GIF icons into public static fields when the class is initialised, so GUI code
 * shares one Icon per image.
 */
package uk.ac.ic.doc.automed.templates.gui;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Accessories {
	public static Icon DELETE_ICON = getIcon("images/delete.gif");
	public static Icon POPUP_ICON = getIcon("images/popup.gif");
	public static Icon LIST_ICON = getIcon("images/list.gif");
	public static Icon SINGLE_ICON = getIcon("images/single.gif");
	public static Icon BREAK_ICON = getIcon("images/break.gif");
	public static Icon SET_ICON = getIcon("images/set.gif");
	public static Icon LEFT_ARROW_ICON = getIcon("images/leftArrow.gif");
	public static Icon RIGHT_ARROW_ICON = getIcon("images/rightArrow.gif");
	public static Icon EXECUTE_ICON = getIcon("images/lightning.gif");

	public static Icon getIcon(String path) {
		URL url = null;
		// A relative path resolves against this class's package on the classpath.
		url = Accessories.class.getResource(path);
		if (url != null) {
			return new ImageIcon(url);
		} else
			System.out.println("Image at \"" + path + "\" not found");
		// If the resource is missing, the path is treated as a file name instead; this still
		// returns an icon object, never null.
		return new ImageIcon(path);
	}
}
