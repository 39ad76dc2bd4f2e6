package uk.ac.ic.doc.automed.editor;

import javax.swing.Action;

/**
 * An action of the editor's popup menus with the selections it applies to.
 * The action may hold, under the key "enabler", a static Method taking the
 * selection (Object[]) and returning a Boolean that decides, when the
 * selection modes allow the action, whether it is enabled.
 */
public class UserActionClass {

	/** One node selected through a click on that node. */
	public static final int ONE = 1;

	/** Several nodes selected. */
	public static final int SEVERAL = 2;

	/** A path selected with shift-click, its nodes in order. */
	public static final int PATH = 4;

	/** A click on the panel's background. */
	public static final int PANEL = 8;

	/** The selections (ONE, SEVERAL, PATH, PANEL added together) that enable the action. */
	int selectionModes;

	/** The action the menu item runs. */
	Action action;

	/** Constructs an action for the given selection modes. */
	public UserActionClass(int selectionModes, Action action) {
		// The modes are bit flags, so ONE + PATH is 5, and each mode can be tested with
		// selectionModes & mode.
		this.selectionModes = selectionModes;
		this.action = action;
	}
}
