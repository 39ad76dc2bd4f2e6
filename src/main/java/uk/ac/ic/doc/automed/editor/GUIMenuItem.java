/*
 * Static helpers for menu actions, which print exceptions to standard output and retract the
 * Schema objects in a selection.
 */
package uk.ac.ic.doc.automed.editor;

import uk.ac.ic.doc.automed.reps.Schema;

abstract class GUIMenuItem {
	static void reportException(Exception exception) {
		reportException("Exception", exception);
	}

	static void reportException(String s, Exception exception) {
		System.out.println(s + " :" + exception);
		exception.printStackTrace();
	}

	/**
	 * Only objects whose class is exactly Schema are retracted; the first exception stops the loop
	 * and is reported. The method always returns null.
	 */
	public static UserActionResult retract(Object objects[]) {
		try {
			for (int i = 0; i < objects.length; i++)
				if (objects[i].getClass() == Schema.class)
					((Schema) objects[i]).retract();

		} catch (Exception exception) {
			reportException("Failed to retract the object" + (objects.length != 1 ? "s" : ""), exception);
		}
		return null;
	}
}
